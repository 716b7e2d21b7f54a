/*
 * Accepts lists of image sources from JavaScript and warms Glide's cache for them, one request at
 * a time on the main looper. It also clears Glide's memory or disk cache on request. preload
 * parses each map through NativeFastImageRequest, appends new entries to a bounded queue and asks
 * schedulePreloadDrain for a delayed tick. Each drainNextPreload tick pops one request, starts a
 * download-only preload and schedules the next tick, until the queue is empty. All queue, key-set
 * and flag state is guarded by preloadLock, because preload runs on the native modules thread
 * while ticks run on the main thread. Clearing either cache also cancels pending ticks and forgets
 * every queued and recent key.
 */
package com.pelvatec.pixel.player.FastImage

import android.os.Handler
import android.os.Looper

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableType

import java.util.ArrayDeque
import java.util.HashSet
import java.util.LinkedHashSet

class NativeFastImageModule(
    private val reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {
    /**
     * One queued warm-up. requestKey is used to find duplicates, while model, options and priority
     * are passed unchanged to the Glide request built in drainNextPreload.
     */
    data class PreloadRequest(
        val requestKey: String,
        val model: Any,
        val options: RequestOptions,
        val priority: Priority
    )

    /**
     * Only drain ticks are posted here, so removing all of its callbacks in clearPreloadState
     * cancels exactly the pending ticks.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val maxPreloadPerCall: Int
    private val maxPreloadQueue: Int
    private val preloadSpacingMs: Long
    private val preloadLock = Any()
    private val preloadQueue = ArrayDeque<PreloadRequest>()
    /**
     * Mirrors the keys now in preloadQueue so the duplicate check in preload doesn't scan the
     * deque; a key is removed when its request is drained.
     */
    private val queuedPreloadKeys = HashSet<String>()
    /**
     * Insertion-ordered history of drained keys, capped at MAX_RECENT_PRELOAD_KEYS, so a source
     * preloaded recently isn't queued again.
     */
    private val recentPreloadKeys = LinkedHashSet<String>()
    /**
     * True while a drain tick is posted and has not yet run; it keeps at most one tick pending, so
     * downloads go out spaced apart rather than in bursts.
     */
    private var preloadDrainScheduled = false

    init {
        // Weaker devices get smaller preload batches and slower pacing.
        val veryConstrained = NativeFastImageDevice.isVeryConstrained(reactContext)
        val constrained =
            veryConstrained ||
                NativeFastImageDevice.isLowRamDevice(reactContext) ||
                NativeFastImageDevice.isTvDevice(reactContext)
        // Example: a very constrained device takes at most 4 sources per call, queues at most 32
        // and spaces downloads 180 ms apart; an unconstrained one uses 12, 96 and 100 ms.
        maxPreloadPerCall = when {
            veryConstrained -> 4
            constrained -> 8
            else -> 12
        }
        maxPreloadQueue = when {
            veryConstrained -> 32
            constrained -> 64
            else -> 96
        }
        preloadSpacingMs = when {
            veryConstrained -> 180L
            constrained -> 140L
            else -> 100L
        }
    }

    override fun getName(): String = "NativeFastImageModule"

    @ReactMethod
    fun preload(sources: ReadableArray?) {
        // Null or empty input returns before anything is scheduled.
        if (sources == null || sources.size() == 0) {
            return
        }

        var scheduledRequests = 0
        synchronized(preloadLock) {
            var index = 0
            // Stops at the per-call cap or when the queue is full, and sources past that point are
            // dropped, not deferred. Example: with a cap of 12, a 30-item array whose first 5
            // entries are duplicates queues items 6 to 17 and ignores the rest.
            while (index < sources.size() && scheduledRequests < maxPreloadPerCall && preloadQueue.size < maxPreloadQueue) {
                val position = index++
                if (sources.getType(position) != ReadableType.Map) {
                    continue
                }

                val sourceMap = sources.getMap(position) ?: continue
                // Parses with warmupOnly true, so a "high" priority is lowered to NORMAL for
                // warm-ups; sources without a usable uri are skipped.
                val parsedSource = NativeFastImageRequest.parse(sourceMap, true) ?: continue
                // Skips a key that is already waiting or was drained recently; a recent key is
                // forgotten only by eviction or by clearPreloadState.
                if (queuedPreloadKeys.contains(parsedSource.requestKey) || recentPreloadKeys.contains(parsedSource.requestKey)) {
                    continue
                }

                preloadQueue += PreloadRequest(
                    requestKey = parsedSource.requestKey,
                    model = parsedSource.model,
                    options = NativeFastImageRequest.buildDownloadOptions(sourceMap),
                    priority = parsedSource.priority
                )
                queuedPreloadKeys += parsedSource.requestKey
                scheduledRequests += 1
            }
        }

        // Called even when nothing new was queued, because schedulePreloadDrain ignores it when a
        // tick is pending or the queue is empty. The first tick waits PRELOAD_INITIAL_DELAY_MS.
        schedulePreloadDrain(PRELOAD_INITIAL_DELAY_MS)
    }

    @ReactMethod
    fun clearMemoryCache(promise: Promise) {
        // The outer catch only covers failure to run or post the task; errors inside the task
        // reject the same promise from the task itself.
        try {
            val clearTask = Runnable {
                try {
                    clearPreloadState()
                    Glide.get(reactContext).clearMemory()
                    promise.resolve(null)
                } catch (throwable: Throwable) {
                    promise.reject("FAST_IMAGE_CLEAR_MEMORY", throwable)
                }
            }
            // Glide's clearMemory must run on the main thread, so the task runs at once when
            // already there and is posted to the UI queue thread otherwise.
            if (UiThreadUtilsCompat.isOnUiThread()) {
                clearTask.run()
            } else {
                reactContext.runOnUiQueueThread(clearTask)
            }
        } catch (throwable: Throwable) {
            promise.reject("FAST_IMAGE_CLEAR_MEMORY", throwable)
        }
    }

    @ReactMethod
    fun clearDiskCache(promise: Promise) {
        try {
            // Glide's clearDiskCache must not run on the main thread, so the work goes to a new
            // thread; the outer catch only covers failure to start it.
            Thread {
                kotlin.runCatching {
                    clearPreloadState()
                    Glide.get(reactContext).clearDiskCache()
                    promise.resolve(null)
                }.onFailure { throwable ->
                    promise.reject("FAST_IMAGE_CLEAR_DISK", throwable)
                }
            }.start()
        } catch (throwable: Throwable) {
            promise.reject("FAST_IMAGE_CLEAR_DISK", throwable)
        }
    }

    private fun clearPreloadState() {
        // Cancels the pending drain tick before clearing, and resets preloadDrainScheduled so that
        // the next preload call can schedule again.
        mainHandler.removeCallbacksAndMessages(null)
        synchronized(preloadLock) {
            preloadQueue.clear()
            queuedPreloadKeys.clear()
            recentPreloadKeys.clear()
            preloadDrainScheduled = false
        }
    }

    private fun drainNextPreload() {
        // Clearing the flag first lets the schedulePreloadDrain call at the end post the next
        // tick. The key moves from the queued set to the recent set in the same locked step, so a
        // concurrent preload can't queue it again in between.
        val nextRequest = synchronized(preloadLock) {
            preloadDrainScheduled = false
            preloadQueue.pollFirst()?.also { request ->
                queuedPreloadKeys.remove(request.requestKey)
                rememberRecentPreloadLocked(request.requestKey)
            }
        }

        if (nextRequest != null) {
            // Glide is called outside the lock, and runCatching swallows any failure so that one
            // bad source doesn't stop the chain. downloadOnly fetches the source data into the
            // disk cache, and 240 by 360 is only the target size passed to preload.
            kotlin.runCatching {
                Glide.with(reactContext)
                    .downloadOnly()
                    .load(nextRequest.model)
                    .apply(nextRequest.options)
                    .priority(nextRequest.priority)
                    .preload(
                        PRELOAD_WIDTH,
                        PRELOAD_HEIGHT
                    )
            }
        }

        // Reschedules with the device spacing and stops once the queue is empty. Example: 12
        // requests queued at once start at about 250 ms, then every 100 ms, with the last near
        // 1350 ms.
        schedulePreloadDrain(preloadSpacingMs)
    }

    /**
     * The caller must hold preloadLock. Removing and then re-adding the key moves an existing key
     * to the newest end of the insertion order.
     */
    private fun rememberRecentPreloadLocked(requestKey: String) {
        recentPreloadKeys.remove(requestKey)
        recentPreloadKeys += requestKey

        // Evicts from the oldest end. Example: adding the 513th distinct key removes the first one
        // that was added.
        while (recentPreloadKeys.size > MAX_RECENT_PRELOAD_KEYS) {
            val iterator = recentPreloadKeys.iterator()
            if (!iterator.hasNext()) {
                break
            }
            iterator.next()
            iterator.remove()
        }
    }

    /**
     * The check and set of preloadDrainScheduled happen under the lock, so two callers can't both
     * post; the post itself happens outside the lock.
     */
    private fun schedulePreloadDrain(delayMs: Long) {
        val shouldSchedule = synchronized(preloadLock) {
            if (preloadDrainScheduled || preloadQueue.isEmpty()) {
                false
            } else {
                preloadDrainScheduled = true
                true
            }
        }
        if (!shouldSchedule) {
            return
        }

        mainHandler.postDelayed(
            ::drainNextPreload,
            delayMs
        )
    }

    companion object {
        private const val MAX_RECENT_PRELOAD_KEYS = 512
        private const val PRELOAD_HEIGHT = 360
        private const val PRELOAD_INITIAL_DELAY_MS = 250L
        private const val PRELOAD_WIDTH = 240

        // The module's posted work as the task classes run it: the clearMemoryCache task, the
        // clearDiskCache thread's work, and one preload drain tick.
        @JvmStatic
        fun runClearMemoryCache(module: NativeFastImageModule, promise: Promise) {
            // Does the same steps as the task in clearMemoryCache but on the caller's thread, so
            // the caller must already be on the main thread for Glide's clearMemory.
            try {
                module.clearPreloadState()
                Glide.get(module.reactContext).clearMemory()
                promise.resolve(null)
            } catch (throwable: Throwable) {
                promise.reject("FAST_IMAGE_CLEAR_MEMORY", throwable)
            }
        }

        @JvmStatic
        fun runClearDiskCache(module: NativeFastImageModule, promise: Promise) {
            // Does the same work as the thread in clearDiskCache, but on the caller's thread,
            // which therefore must not be the main thread.
            kotlin.runCatching {
                module.clearPreloadState()
                Glide.get(module.reactContext).clearDiskCache()
                promise.resolve(null)
            }.onFailure { throwable ->
                promise.reject("FAST_IMAGE_CLEAR_DISK", throwable)
            }
        }

        @JvmStatic
        fun runPreloadDrain(module: NativeFastImageModule) {
            // Runs one tick: it preloads a single request and schedules the next tick through
            // mainHandler.
            module.drainNextPreload()
        }
    }
}
