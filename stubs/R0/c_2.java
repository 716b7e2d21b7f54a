// Stand-in for Glide's InternalCacheDiskCacheFactory under its R8 name (size before name): a disk cache
// in the app's cache directory, built by the real factory.
package R0;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

public final class c_2 implements DiskCache.Factory {
    private final DiskCache.Factory factory;

    public c_2(Context context, long diskCacheSize, String diskCacheName) {
        factory = new InternalCacheDiskCacheFactory(context, diskCacheName, diskCacheSize);
    }

    @Override
    public DiskCache build() {
        return factory.build();
    }
}
