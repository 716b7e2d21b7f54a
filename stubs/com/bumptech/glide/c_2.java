// Stand-in for the Glide instance as the app's module receives it (R8 name).
package com.bumptech.glide;

public final class c_2 {
    public final Glide glide;

    public c_2(Glide glide) {
        this.glide = glide;
    }
}
