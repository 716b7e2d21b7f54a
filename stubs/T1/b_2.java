// Stand-in for Glide's DecodeFormat under its R8 name.
package T1;

import com.bumptech.glide.load.DecodeFormat;

public final class b_2 {
    public static final DecodeFormat PREFER_RGB_565 = DecodeFormat.PREFER_RGB_565;

    private b_2() {
    }
}
