/*
 * Configures Glide for image loading. applyOptions uses three device checks to size the memory
 * cache, bitmap pool, array pool, disk cache and source thread count, then installs fixed-size
 * thread pools and default request options. registerComponents routes GlideUrl loads through one
 * OkHttp client, which getImageClient builds lazily once and shares. Every tier choice tests the
 * very constrained check first, so it outranks the low RAM and TV checks.
 */
package com.pelvatec.pixel.player.FastImage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.executor.DefaultPriorityThreadFactory;
import com.bumptech.glide.load.engine.executor.DefaultThreadFactory;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.load.engine.executor.GlideExecutors;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public final class NativeFastImageGlideModule extends AppGlideModule {
    /**
     * Disk cache limits of 96, 180 and 300 MiB. The disk choice ignores the TV check, so a TV
     * device that is not low RAM gets the 300 MiB tier.
     */
    private static final long VERY_CONSTRAINED_DISK_CACHE_BYTES = 96L * 1024L * 1024L;
    private static final long LOW_RAM_DISK_CACHE_BYTES = 180L * 1024L * 1024L;
    private static final long NORMAL_DISK_CACHE_BYTES = 300L * 1024L * 1024L;
    /**
     * Fixed source pool sizes; the normal tier is further limited by the processor count in
     * applyOptions.
     */
    private static final int VERY_CONSTRAINED_SOURCE_THREADS = 1;
    private static final int LOW_RAM_SOURCE_THREADS = 2;
    private static final int NORMAL_SOURCE_THREADS = 3;
    /**
     * Dispatcher-wide request caps for the image client; they also size its connection pool.
     */
    private static final int VERY_CONSTRAINED_MAX_REQUESTS = 2;
    private static final int NORMAL_MAX_REQUESTS = 6;
    private static final int LOW_RAM_MAX_REQUESTS = 4;

    /**
     * Volatile so the unlocked first read in getImageClient sees a fully built client.
     */
    private static volatile OkHttpClient imageClient;

    @Override
    public void applyOptions(
            final Context context,
            final GlideBuilder builder
    ) {
        final boolean veryConstrained = NativeFastImageDevice.isVeryConstrained(context);
        final boolean lowRamDevice = NativeFastImageDevice.isLowRamDevice(context);
        final boolean tvDevice = NativeFastImageDevice.isTvDevice(context);
        // Screens are multiples of one full-screen bitmap in MemorySizeCalculator, so 3.0 requests
        // room for about three screens of pixels.
        final float memoryCacheScreens = veryConstrained
                ? 0.8f
                : lowRamDevice
                ? 1.2f
                : tvDevice
                ? 2.0f
                : 3.0f;
        final float bitmapPoolScreens = veryConstrained
                ? 0.6f
                : lowRamDevice
                ? 1.0f
                : tvDevice
                ? 2.0f
                : 3.0f;
        final int arrayPoolSizeBytes = veryConstrained
                ? 512 * 1024
                : lowRamDevice
                ? 1024 * 1024
                : tvDevice
                ? 2 * 1024 * 1024
                : 4 * 1024 * 1024;
        final long diskCacheSizeBytes = veryConstrained
                ? VERY_CONSTRAINED_DISK_CACHE_BYTES
                : lowRamDevice
                ? LOW_RAM_DISK_CACHE_BYTES
                : NORMAL_DISK_CACHE_BYTES;
        // The calculator still caps these requests against the app's available memory, so the
        // sizes read below can be smaller than the screen counts imply.
        final MemorySizeCalculator.Builder calculatorBuilder = new MemorySizeCalculator.Builder(context);
        calculatorBuilder.setMemoryCacheScreens(memoryCacheScreens);
        calculatorBuilder.setBitmapPoolScreens(bitmapPoolScreens);
        calculatorBuilder.setArrayPoolSize(arrayPoolSizeBytes);
        final MemorySizeCalculator cacheSizeCalculator = calculatorBuilder.build();
        // Normal devices get min(3, max(2, cores)): 1 core gives 2, 2 cores give 2, and 8 cores
        // give 3.
        final int sourceThreadCount = veryConstrained
                ? VERY_CONSTRAINED_SOURCE_THREADS
                : (lowRamDevice || tvDevice)
                ? LOW_RAM_SOURCE_THREADS
                : Math.min(
                NORMAL_SOURCE_THREADS,
                Math.max(2, Runtime.getRuntime().availableProcessors())
        );
        builder.setBitmapPool(new LruBitmapPool(cacheSizeCalculator.getBitmapPoolSize()));
        builder.setMemoryCache(new LruResourceCache(cacheSizeCalculator.getMemoryCacheSize()));
        builder.setArrayPool(new LruArrayPool(cacheSizeCalculator.getArrayPoolSizeInBytes()));
        // The disk cache sits in a fast_image folder under the app's internal cache directory and
        // is limited to the tier size chosen above.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "fast_image", diskCacheSizeBytes));
        // Initializes the shared best thread count if it is still unset.
        if (GlideExecutors.bestThreadCount == 0) {
            // 8 processors give 4 and 2 processors give 2.
            GlideExecutors.bestThreadCount = Math.min(4, Runtime.getRuntime().availableProcessors());
        }
        // The name is a non-empty literal, so this guard always passes and the executor below is
        // always installed.
        if (TextUtils.isEmpty("fast-image-source")) {
            throw new IllegalArgumentException("Name must be non-null and non-empty, but given: "
                    + "fast-image-source");
        }
        // Core and maximum sizes are equal and keep-alive is zero, so the pool stays at
        // sourceThreadCount threads. The unbounded PriorityBlockingQueue orders waiting loads by
        // priority instead of rejecting them.
        builder.setSourceExecutor(GlideExecutors.of(
                new ThreadPoolExecutor(
                        sourceThreadCount,
                        sourceThreadCount,
                        0L,
                        TimeUnit.MILLISECONDS,
                        new PriorityBlockingQueue<Runnable>(),
                        new DefaultThreadFactory(
                                new DefaultPriorityThreadFactory(),
                                "fast-image-source",
                                GlideExecutor.UncaughtThrowableStrategy.DEFAULT,
                                false
                        )
                )
        ));
        if (TextUtils.isEmpty("fast-image-disk")) {
            throw new IllegalArgumentException("Name must be non-null and non-empty, but given: "
                    + "fast-image-disk");
        }
        // One disk thread, so disk cache work runs one task at a time.
        builder.setDiskCacheExecutor(GlideExecutors.of(
                new ThreadPoolExecutor(
                        1,
                        1,
                        0L,
                        TimeUnit.MILLISECONDS,
                        new PriorityBlockingQueue<Runnable>(),
                        new DefaultThreadFactory(
                                new DefaultPriorityThreadFactory(),
                                "fast-image-disk",
                                GlideExecutor.UncaughtThrowableStrategy.DEFAULT,
                                true
                        )
                )
        ));
        // Once the earlier check has stored min(4, processors), which is at least 1, this
        // condition is false.
        if (GlideExecutors.bestThreadCount == 0) {
            GlideExecutors.bestThreadCount = Math.min(4, Runtime.getRuntime().availableProcessors());
        }
        if (TextUtils.isEmpty("animation")) {
            throw new IllegalArgumentException("Name must be non-null and non-empty, but given: "
                    + "animation");
        }
        // The animation pool also has a single thread, so its tasks run one after another.
        builder.setAnimationExecutor(GlideExecutors.of(
                new ThreadPoolExecutor(
                        1,
                        1,
                        0L,
                        TimeUnit.MILLISECONDS,
                        new PriorityBlockingQueue<Runnable>(),
                        new DefaultThreadFactory(
                                new DefaultPriorityThreadFactory(),
                                "animation",
                                GlideExecutor.UncaughtThrowableStrategy.DEFAULT,
                                true
                        )
                )
        ));
        // Every request gets these defaults unless it overrides them: no transition or
        // transformation, downsampling to no larger than the target size, and RGB_565 decoding at
        // 2 bytes per pixel instead of 4 where the image allows it.
        builder.setDefaultRequestOptions(new RequestOptions()
                .dontAnimate()
                .dontTransform()
                .downsample(DownsampleStrategy.AT_MOST)
                .format(DecodeFormat.PREFER_RGB_565));
        // Only error-level Glide logging is emitted.
        builder.setLogLevel(Log.ERROR);
    }

    @Override
    public void registerComponents(
            final Context context,
            final Glide glide,
            final Registry registry
    ) {
        // replace drops Glide's default GlideUrl-to-stream loaders, so every URL load goes through
        // the shared client and its request limits.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(getImageClient(context)));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Stops Glide scanning the manifest for other modules, so only this module's configuration
        // applies.
        return false;
    }

    private static OkHttpClient getImageClient(final Context context) {
        // Double-checked locking: after the first build, the unlocked read returns without taking
        // the lock. The second read inside the lock keeps two first callers from each building a
        // client.
        final OkHttpClient cachedClient = imageClient;
        if (cachedClient != null) {
            return cachedClient;
        }

        synchronized (NativeFastImageGlideModule.class) {
            final OkHttpClient lockedClient = imageClient;
            if (lockedClient != null) {
                return lockedClient;
            }

            final boolean veryConstrained = NativeFastImageDevice.isVeryConstrained(context);
            final boolean lowRamDevice = NativeFastImageDevice.isLowRamDevice(context);
            // Unlike the disk tier, TV devices share the low RAM cap here.
            final int maxRequests = veryConstrained
                    ? VERY_CONSTRAINED_MAX_REQUESTS
                    : lowRamDevice || NativeFastImageDevice.isTvDevice(context)
                    ? LOW_RAM_MAX_REQUESTS
                    : NORMAL_MAX_REQUESTS;
            final Dispatcher dispatcher = new Dispatcher();
            dispatcher.setMaxRequests(maxRequests);
            // The per-host cap is half the total with a floor of 2: 6 gives 3, 4 gives 2 and 2
            // gives 2.
            dispatcher.setMaxRequestsPerHost(Math.max(2, maxRequests / 2));

            // The pool keeps up to maxRequests idle connections for 5 minutes. The 20 second call
            // timeout bounds each whole call, while connect and read each have their own shorter
            // limits.
            imageClient = new OkHttpClient.Builder()
                    .dispatcher(dispatcher)
                    .connectionPool(new ConnectionPool(maxRequests, 5L, TimeUnit.MINUTES))
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(15L, TimeUnit.SECONDS)
                    .callTimeout(20L, TimeUnit.SECONDS)
                    .build();

            return imageClient;
        }
    }
}
