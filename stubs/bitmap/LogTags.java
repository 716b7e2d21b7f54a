// Stand-in for Glide's Downsampler option as the generated GlideOptions names it.
package bitmap;

import com.bumptech.glide.load.resource.bitmap.Downsampler;

import load.TypedOption;

public final class LogTags {
    public static final TypedOption ALLOW_HARDWARE_CONFIG = new TypedOption(Downsampler.ALLOW_HARDWARE_CONFIG);

    private LogTags() {
    }
}
