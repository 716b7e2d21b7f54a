// Stand-in for Glide's DecodeFormat as the generated GlideOptions names it: carries the real format.
package load;

import com.bumptech.glide.load.DecodeFormat;

public final class BitmapDecodeFormat {
    public final DecodeFormat format;

    public BitmapDecodeFormat(DecodeFormat format) {
        this.format = format;
    }
}
