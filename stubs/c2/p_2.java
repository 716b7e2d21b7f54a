// Stand-in for Glide's DownsampleStrategy constants under their R8 names (a = AT_MOST: never decode larger than the target).
package c2;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public final class p_2 {
    public static final DownsampleStrategy a = DownsampleStrategy.AT_MOST;

    private p_2() {
    }
}
