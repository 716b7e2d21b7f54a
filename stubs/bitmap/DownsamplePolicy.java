// Stand-in for Glide's DownsampleStrategy constants as the generated GlideOptions names them: carries the real
// strategy (CENTER_CROP is Glide's CENTER_OUTSIDE).
package bitmap;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public final class DownsamplePolicy {
    public static final DownsamplePolicy CENTER_CROP = new DownsamplePolicy(DownsampleStrategy.CENTER_OUTSIDE);
    public static final DownsamplePolicy CENTER_INSIDE = new DownsamplePolicy(DownsampleStrategy.CENTER_INSIDE);
    public static final DownsamplePolicy FIT_CENTER = new DownsamplePolicy(DownsampleStrategy.FIT_CENTER);

    public final DownsampleStrategy strategy;

    public DownsamplePolicy(DownsampleStrategy strategy) {
        this.strategy = strategy;
    }
}
