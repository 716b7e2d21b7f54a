// Stand-in for Glide's default request options factory (R8 name): every request starts from the given options.
package com.bumptech.glide;

import com.bumptech.glide.request.RequestOptions;

public final class d implements Glide.RequestOptionsFactory {
    private final RequestOptions options;

    public d(RequestOptions options) {
        this.options = options;
    }

    @Override
    public RequestOptions build() {
        return options;
    }
}
