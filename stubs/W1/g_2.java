// Glide's LruBitmapPool under its R8 name.
package W1;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

public final class g_2 extends LruBitmapPool {
    public g_2(long maxSize) {
        super(maxSize);
    }
}
