// Glide's LruResourceCache (the memory cache) under its R8 name.
package X1;

import com.bumptech.glide.load.engine.cache.LruResourceCache;

public final class e_2 extends LruResourceCache {
    public e_2(long size) {
        super(size);
    }
}
