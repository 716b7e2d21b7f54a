// Stand-in for Glide's VideoDecoder option as the generated GlideOptions names it.
package bitmap;

import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import load.TypedOption;

public final class VideoFrameDecoder {
    public static final TypedOption TARGET_FRAME = new TypedOption(VideoDecoder.TARGET_FRAME);

    private VideoFrameDecoder() {
    }
}
