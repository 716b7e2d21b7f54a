/*
 * Collects P2P bandwidth, upload, connection and fallback counters from any thread and, once
 * start() runs, posts them as JSON to two stats endpoints every ten seconds. The record methods
 * only add to atomic counters. flush() resets each counter with getAndSet(0) and sends one
 * bandwidth row per nonzero tally, an upload row and one playback row. Each send is a blocking
 * call whose failures are ignored.
 */
package app.p2p

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import app.AppInitializer

class P2PStatsReporter(
    private val client: OkHttpClient,
    private val baseUrl: String?,
    private val contentId: String?,
    private val contentName: String?,
    private val peerId: String,
    private val deviceType: String?,
    private val deviceId: String,
    private val dns: String?,
) {
    /**
     * This one thread runs the scheduled flushes and the start-up row in turn, so flushes
     * scheduled here never overlap.
     */
    val executor = Executors.newSingleThreadScheduledExecutor()
    private val bandwidthTallies = ConcurrentHashMap<String, BandwidthTally>()
    private val httpFallbackReasons = ConcurrentHashMap<String, AtomicLong>()

    // Counters drained and reported on each flush.
    val p2pSuccessCount = AtomicLong()
    val p2pTimeoutCount = AtomicLong()
    val p2pUploadBytes = AtomicLong()
    val peerConnections = AtomicLong()
    val relayPeerConnections = AtomicLong()
    private var started = false

    /** Start the periodic flush and, when a content name is known, send a
     *  one-shot zero-byte row carrying that name. */
    fun start() {
        // Repeat calls return here, so only one periodic flush is ever scheduled.
        if (started) return
        started = true
        // The first flush runs ten seconds after start. A slow flush delays later runs instead of
        // overlapping them.
        executor.scheduleAtFixedRate({ flush() }, 10L, 10L, TimeUnit.SECONDS)
        if (contentName != null) {
            // This task is queued at once on the executor thread, so the first scheduled flush
            // waits behind it.
            executor.execute {
                val payload = JSONObject()
                    .put("contentId", contentId)
                    .put("contentName", contentName)
                    .put("peerId", peerId)
                    .put("deviceType", deviceType)
                    .put("deviceId", deviceId)
                    .put("dns", dns)
                    .put("strategy", "origin")
                    .put("bytes", 0)
                send("/stats/bandwidth-report", payload, "application/json".toMediaType())
            }
        }
    }

    fun recordBandwidth(strategy: String, bytes: Long, sourcePeerId: String?) {
        // Null and empty source ids build the same key. For example, recordBandwidth("http", 500,
        // null) called twice leaves one tally of 1000 under key "http\t", and it is reported as
        // one row without sourcePeerId.
        val key = "$strategy\t${sourcePeerId ?: ""}"
        // computeIfAbsent creates each tally once even when threads race on a new key.
        val tally = bandwidthTallies.computeIfAbsent(key) { BandwidthTally(strategy, sourcePeerId, AtomicLong()) }
        tally.bytes.addAndGet(bytes)
    }

    fun recordBandwidth(strategy: String, bytes: Int, sourcePeerId: String?): Unit = recordBandwidth(strategy, bytes.toLong(), sourcePeerId)

    fun recordHttpFallback(reason: String) {
        // Reasons are counted per exact string. A flush resets the counts to zero but keeps the
        // keys.
        httpFallbackReasons.computeIfAbsent(reason) { AtomicLong() }.incrementAndGet()
    }

    fun flush() {
        val jsonMedia = "application/json".toMediaType()
        // Drain into detached report bodies first — only mutate the tallies
        // via getAndSet so a concurrent recordBandwidth() is never lost, just deferred.
        val bandwidthReports = mutableListOf<JSONObject>()
        for (tally in bandwidthTallies.values) {
            val bytes = tally.bytes.getAndSet(0)
            // A net total of zero or less sends no row. A negative drained amount is dropped, and
            // the tally stays in the map for reuse.
            if (bytes <= 0) continue
            bandwidthReports += JSONObject()
                .put("contentId", contentId)
                .put("contentName", contentName)
                .put("peerId", peerId)
                .put("deviceType", deviceType)
                .put("deviceId", deviceId)
                .put("dns", dns)
                .put("strategy", tally.strategy)
                .put("bytes", bytes)
                .apply { tally.sourcePeerId?.let { put("sourcePeerId", it) } }
        }
        // Upload bytes are reported as a separate "peer" row.
        val uploadBytes = p2pUploadBytes.getAndSet(0)

        // Each row is its own blocking POST, so a slow endpoint lengthens the flush and delays the
        // next one.
        for (report in bandwidthReports) send("/stats/bandwidth-report", report, jsonMedia)
        // This row sends bytes 0 and puts the drained total in p2pUploadBytes. For example, 4096
        // uploaded bytes give bytes 0 and p2pUploadBytes 4096.
        if (uploadBytes > 0) {
            send(
                "/stats/bandwidth-report",
                JSONObject()
                    .put("contentId", contentId)
                    .put("contentName", contentName)
                    .put("peerId", peerId)
                    .put("deviceType", deviceType)
                    .put("deviceId", deviceId)
                    .put("dns", dns)
                    .put("strategy", "peer")
                    .put("bytes", 0)
                    .put("p2pUploadBytes", uploadBytes),
                jsonMedia,
            )
        }

        // Only nonzero counters become keys, so a quiet interval leaves this object empty and
        // sends no playback request.
        val playback = JSONObject()
        val p2pSuccesses = p2pSuccessCount.getAndSet(0)
        val p2pTimeouts = p2pTimeoutCount.getAndSet(0)
        if (p2pSuccesses > 0) playback.put("p2pSuccessCount", p2pSuccesses)
        if (p2pTimeouts > 0) playback.put("p2pTimeoutCount", p2pTimeouts)
        val connections = peerConnections.getAndSet(0)
        val relayConnections = relayPeerConnections.getAndSet(0)
        if (connections > 0) playback.put("peerConnections", connections)
        if (relayConnections > 0) playback.put("relayPeerConnections", relayConnections)
        val fallbackReasons = JSONObject()
        for ((reason, counter) in httpFallbackReasons) {
            val count = counter.getAndSet(0)
            if (count > 0) fallbackReasons.put(reason, count)
        }
        if (fallbackReasons.length() > 0) playback.put("httpFallbackReasons", fallbackReasons)
        if (playback.length() > 0) {
            // The counters are copied and tagged with the content and peer ids. org.json drops a
            // key whose value is null, so a null contentId is left out.
            val rel = JSONObject(playback.toString()).put("contentId", contentId).put("peerId", peerId)
            send("/stats/playback-report", rel, jsonMedia)
        }
    }

    /**
     * Resolves path against baseUrl, POSTs the body and closes the response without reading it.
     * Callers get no result or status back.
     */
    private fun send(path: String, json: JSONObject, mediaType: MediaType) {
        try {
            val request = Request.Builder()
                .url(AppInitializer.resolveUrl(path, baseUrl))
                .post(json.toString().toRequestBody(mediaType))
                .header("content-type", "application/json")
                .build()
            client.newCall(request).execute().close()
        } catch (_: Exception) {
            // Reports are best-effort telemetry — never surface a failure.
        }
    }

}
