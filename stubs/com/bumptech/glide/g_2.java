// Stand-in for GlideBuilder as the app's module fills it (R8 field names); applyTo hands what was set to the
// real builder.
package com.bumptech.glide;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.MemoryCache;

public final class g_2 {
    public BitmapPool d;
    public ArrayPool e;
    public MemoryCache f;
    public Y1.e_2 g;
    public Y1.e_2 h;
    public DiskCache.Factory i;
    public int l;
    public Glide.RequestOptionsFactory m;
    public Y1.e_2 o;

    void applyTo(GlideBuilder builder) {
        if (d != null) {
            builder.setBitmapPool(d);
        }
        if (e != null) {
            builder.setArrayPool(e);
        }
        if (f != null) {
            builder.setMemoryCache(f);
        }
        if (g != null) {
            builder.setSourceExecutor(g.executor);
        }
        if (h != null) {
            builder.setDiskCacheExecutor(h.executor);
        }
        if (i != null) {
            builder.setDiskCache(i);
        }
        if (l != 0) {
            builder.setLogLevel(l);
        }
        if (m != null) {
            builder.setDefaultRequestOptions(m);
        }
        if (o != null) {
            builder.setAnimationExecutor(o.executor);
        }
    }
}
