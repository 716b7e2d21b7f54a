package com.pelvatec.pixel.player.FastImage;

import D4.u_2;

import X1.f_2;

import Y1.b_2;
import Y1.c_2;
import Y1.d;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import c2.p_2;

import com.bumptech.glide.e_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.k_2;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import k2.h;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Glide setup that sizes caches, thread pools and the HTTP client by device tier. The
 * very-constrained check always wins, then low-RAM, then TV.
 */
public final class NativeFastImageGlideModule extends e_2 {
    private static final long VERY_CONSTRAINED_DISK_CACHE_BYTES = 96L * 1024L * 1024L;
    private static final long LOW_RAM_DISK_CACHE_BYTES = 180L * 1024L * 1024L;
    private static final long NORMAL_DISK_CACHE_BYTES = 300L * 1024L * 1024L;
    private static final int VERY_CONSTRAINED_SOURCE_THREADS = 1;
    private static final int LOW_RAM_SOURCE_THREADS = 2;
    private static final int NORMAL_SOURCE_THREADS = 3;
    private static final int VERY_CONSTRAINED_MAX_REQUESTS = 2;
    private static final int NORMAL_MAX_REQUESTS = 6;
    private static final int LOW_RAM_MAX_REQUESTS = 4;

    private static volatile OkHttpClient imageClient;

    @Override
    public void applyOptions(
            final Context context,
            final g_2 builder
    ) {
        final boolean veryConstrained = NativeFastImageDevice.isVeryConstrained(context);
        final boolean lowRamDevice = NativeFastImageDevice.isLowRamDevice(context);
        final boolean tvDevice = NativeFastImageDevice.isTvDevice(context);
        // Tier order matters here: a device flagged both very-constrained and low-RAM gets the
        // smaller very-constrained values.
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
        final int maxBitmapPoolSizeBytes = veryConstrained
                ? 512 * 1024
                : lowRamDevice
                ? 1024 * 1024
                : tvDevice
                ? 2 * 1024 * 1024
                : 4 * 1024 * 1024;
        // Disk cache has no TV tier, so a TV that is neither constrained nor low-RAM gets the full
        // 300 MiB.
        final long diskCacheSizeBytes = veryConstrained
                ? VERY_CONSTRAINED_DISK_CACHE_BYTES
                : lowRamDevice
                ? LOW_RAM_DISK_CACHE_BYTES
                : NORMAL_DISK_CACHE_BYTES;
        final f_2 calculatorBuilder = new f_2(context);
        // Every tier above is non-negative, so these checks only fail if a negative screen count
        // is introduced.
        o2.f_2.a(memoryCacheScreens >= 0.0f, "Memory cache screens must be greater than or equal to 0");
        calculatorBuilder.d = memoryCacheScreens;
        o2.f_2.a(bitmapPoolScreens >= 0.0f, "Bitmap pool screens must be greater than or equal to 0");
        calculatorBuilder.e = bitmapPoolScreens;
        calculatorBuilder.f = maxBitmapPoolSizeBytes;
        final u_2 cacheSizeCalculator = new u_2(calculatorBuilder);
        // Normal devices get min(3, max(2, cores)). One core gives 2 and eight cores give 3, so
        // there are never fewer than two source threads.
        final int sourceThreadCount = veryConstrained
                ? VERY_CONSTRAINED_SOURCE_THREADS
                : (lowRamDevice || tvDevice)
                ? LOW_RAM_SOURCE_THREADS
                : Math.min(
                NORMAL_SOURCE_THREADS,
                Math.max(2, Runtime.getRuntime().availableProcessors())
        );
        builder.d = new W1.g_2(cacheSizeCalculator.a);
        builder.f = new X1.e_2(cacheSizeCalculator.b);
        builder.e = new W1.f_2(cacheSizeCalculator.c);
        builder.i = new R0.c_2(context, diskCacheSizeBytes, "fast_image");
        // Initializes the shared best thread count if it is still unset.
        if (Y1.e_2.k == 0) {
            Y1.e_2.k = Math.min(4, Runtime.getRuntime().availableProcessors());
        }
        if (TextUtils.isEmpty("fast-image-source")) {
            throw new IllegalArgumentException("Name must be non-null and non-empty, but given: "
                    + "fast-image-source");
        }
        // Core and max sizes are equal and the queue is unbounded, so the pool stays fixed-size.
        // Work that has to wait in the queue is ordered by priority, so those Runnables must be
        // Comparable or the queue throws ClassCastException.
        builder.g = new Y1.e_2(
                new ThreadPoolExecutor(
                        sourceThreadCount,
                        sourceThreadCount,
                        0L,
                        TimeUnit.MILLISECONDS,
                        new PriorityBlockingQueue<Runnable>(),
                        new c_2(
                                new b_2(),
                                "fast-image-source",
                                d.a,
                                false
                        )
                )
        );
        if (TextUtils.isEmpty("fast-image-disk")) {
            throw new IllegalArgumentException("Name must be non-null and non-empty, but given: "
                    + "fast-image-disk");
        }
        // One disk thread means disk-cache work runs one task at a time, under the same priority
        // ordering.
        builder.h = new Y1.e_2(
                new ThreadPoolExecutor(
                        1,
                        1,
                        0L,
                        TimeUnit.MILLISECONDS,
                        new PriorityBlockingQueue<Runnable>(),
                        new c_2(
                                new b_2(),
                                "fast-image-disk",
                                d.a,
                                true
                        )
                )
        );
        if (Y1.e_2.k == 0) {
            Y1.e_2.k = Math.min(4, Runtime.getRuntime().availableProcessors());
        }
        if (TextUtils.isEmpty("animation")) {
            throw new IllegalArgumentException("Name must be non-null and non-empty, but given: "
                    + "animation");
        }
        // Also a single thread, so animation work never runs in parallel.
        builder.o = new Y1.e_2(
                new ThreadPoolExecutor(
                        1,
                        1,
                        0L,
                        TimeUnit.MILLISECONDS,
                        new PriorityBlockingQueue<Runnable>(),
                        new c_2(
                                new b_2(),
                                "animation",
                                d.a,
                                true
                        )
                )
        );
        // Default options for every request: no transitions, no transformations, and RGB_565
        // preferred, which takes 2 bytes per pixel instead of 4.
        builder.m = new com.bumptech.glide.d((h) new h()
                .dontAnimate()
                .dontTransform()
                .downsample(p_2.a)
                .format(T1.b_2.PREFER_RGB_565));
        // Only error-level messages are logged.
        builder.l = Log.ERROR;
    }

    @Override
    public void registerComponents(
            final Context context,
            final com.bumptech.glide.c_2 glide,
            final k_2 registry
    ) {
        // Every network load shares the one client from getImageClient.
        registry.j(new OkHttpUrlLoader.Factory(getImageClient(context)));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    /**
     * Lazy, built once. The volatile field is read once into a local, then rechecked under the
     * class lock so only one client is ever built. Device tier is read on the first call only, so
     * later contexts do not change the limits.
     */
    private static OkHttpClient getImageClient(final Context context) {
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
            final int maxRequests = veryConstrained
                    ? VERY_CONSTRAINED_MAX_REQUESTS
                    : lowRamDevice || NativeFastImageDevice.isTvDevice(context)
                    ? LOW_RAM_MAX_REQUESTS
                    : NORMAL_MAX_REQUESTS;
            final Dispatcher dispatcher = new Dispatcher();
            dispatcher.setMaxRequests(maxRequests);
            // The per-host cap is half the total but at least 2. Six gives 3, four gives 2, and
            // two gives 2, so a very-constrained device can spend every request on one host.
            dispatcher.setMaxRequestsPerHost(Math.max(2, maxRequests / 2));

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
