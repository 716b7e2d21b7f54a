// Stand-in for Glide's BitmapEncoder options as the generated GlideOptions names them.
package bitmap;

import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;

import load.TypedOption;

public final class BitmapEncodeOptions {
    public static final TypedOption COMPRESS_FORMAT = new TypedOption(BitmapEncoder.COMPRESSION_FORMAT);
    public static final TypedOption QUALITY = new TypedOption(BitmapEncoder.COMPRESSION_QUALITY);

    private BitmapEncodeOptions() {
    }
}
