/*
 * Runs one HLS playback session: a loopback HTTP proxy answers the player, and each segment comes
 * from an in-memory byte cache, then from WebRTC peers, then over HTTP. start() loads edge nodes
 * and tuning for the content. Unless that tuning disables P2P, it then fetches TURN credentials,
 * connects signaling and builds a PeerManager that announces itself and sends heartbeats.
 * connect() opens the proxy, whose worker threads call answer(). Playlist fetches feed
 * parseMediaPlaylist, and its segment index, target duration and last sequence drive the live-edge
 * skip and the peer timeouts. close() stops the proxy first, then the scheduler, peers, signaling
 * and metrics.
 */
package app.p2p

import android.content.Context
import android.util.Log
import app.AppInitializer
import app.bridge.RequestException
import app.config.IceServerConfigs
import app.net.resolveUrl
import app.net.segmentKey
import app.playlist.PlaylistPayload
import app.playlist.PlaylistSnapshot
import app.tasks.TaskRunnable
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.webrtc.DataChannel
import java.io.IOException
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.util.concurrent.RejectedExecutionException
import player.events.PlaylistLineMapper
import urls.UrlBuilder
import java.net.URI
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min

/**
 * Orchestrates one playback session: signaling, TURN credentials, peer manager, playlist caching, media segment fetching, and stats.
 */
class HlsP2pSession(
    private val context: Context,
    val sessionId: String,
    private val baseUrl: String?,
    private val contentId: String?,
    val shardId: String?,
    statsTag: String?,
    private val isLive: Boolean,
    private val fallbackUrl: String?,
    val peerId: String,
    private val deviceType: String?,
    deviceId: String,
    private val defaultMaxPeers: Int,
    private val cacheWindow: Int,
    private val peerDiscoveryWaitMs: Long,
    private val peerRequestTimeoutMs: Long,
    private val maxPeerAttempts: Int,
    private val liveEdgeSkip: Long,
    private val headers: Map<String, String>,
    private val extraIceServers: List<IceServerConfig>,
    cacheWindowMs: Long
) {
    /**
     * Serves the locations, TURN, playlist and segment requests and is handed to the stats
     * reporter. Redirects are followed so that fetchPlaylist can record the final URL as the base
     * for relative URIs.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .followRedirects(true)
        .readTimeout(12, TimeUnit.SECONDS)
        .connectTimeout(8, TimeUnit.SECONDS)
        .build()

    /**
     * Volatile because start() may swap in a new instance when tuning supplies cacheBytes, and
     * proxy worker threads read this field.
     */
    @Volatile internal var segmentCache: LruByteCache = LruByteCache(cacheWindow, cacheWindowMs)
    @Volatile private var tuning: P2PTuning = P2PTuning()
    /**
     * False only when the tracker tuning says enabled=false. In that case start() returns before
     * any signaling or peer setup.
     */
    @Volatile private var p2pEnabled: Boolean = true
    /**
     * The reporter gets the lowercased authority of fallbackUrl, or null when fallbackUrl is null,
     * blank or not a parseable URI.
     */
    internal val metrics: P2PStatsReporter = P2PStatsReporter(
        httpClient, baseUrl, shardId, statsTag, peerId, deviceType, deviceId,
        fallbackUrl?.takeIf { it.isNotBlank() }?.let { u ->
            try { URI(u).authority?.lowercase() } catch (_: Exception) { null }
        }
    )
    /**
     * Insertion-ordered map of at most 8 entries. cachePlaylist re-inserts a key on every store,
     * so the entry stored longest ago is evicted first.
     */
    private val playlistCache = LinkedHashMap<String, PlaylistSnapshot>()
    /**
     * Written by parseMediaPlaylist and read by loadFromPeers for the live-edge check. It is
     * trimmed to 256 entries, dropping the earliest-inserted keys first.
     */
    private val segmentIndex = mutableMapOf<String, Long>() // key -> media sequence
    /**
     * In this class it only runs the TURN credential refresh task.
     */
    private val scheduler = Executors.newSingleThreadScheduledExecutor()
    private val closed = AtomicBoolean(false)
    /**
     * Holds one latch per segment key while fetchSegment downloads that segment. Its owner removes
     * and counts it down when the download ends, and close() counts down every latch still held.
     */
    internal val inFlightLatches = ConcurrentHashMap<String, CountDownLatch>()

    /**
     * Assigned only when P2P is enabled, which is why close() checks isInitialized before using
     * it.
     */
    private lateinit var signaling: SignalingClient
    internal var peerManager: PeerManager? = null
    @Volatile private var refreshTask: ScheduledFuture<*>? = null
    private var edgeNodes: List<EdgeLocation> = emptyList()

    private var playlistUrl: String? = null
    private var playlist: PlaylistSnapshot? = null

    /**
     * Null makes computePolicy return null, so the constructor's wait, timeout and attempt values
     * apply. This class reads the field but never writes it.
     */
    @Volatile var bufferAheadSeconds: Double? = null
    private var targetDuration: Double? = null
    /**
     * The media sequence of the last URI in the most recently parsed media playlist. loadFromPeers
     * treats null as 0.
     */
    private var lastMediaSequence: Long? = null
    private var segmentCount: Int = 0

    // Names the JS module, the signal handlers and the scheduled tasks use.
    val iceServers: List<IceServerConfig> get() = extraIceServers
    fun fetchTurnServers(): TurnIceServers = fetchIceConfig()

    /**
     * Volatile because connect() writes it while port() and close() may read it from other
     * threads.
     */
    @Volatile private var server: ServerSocket? = null
    /**
     * Serves each accepted connection as its own task. After close() calls shutdownNow, new
     * connections are refused.
     */
    private val proxyExecutor = Executors.newCachedThreadPool()

    /**
     * Blocks the calling thread on network calls: locations, TURN credentials, and up to 4 seconds
     * waiting for signaling.
     */
    fun start() {
        // These defaults (no edge nodes, default tuning) stand whenever the locations request
        // fails, returns a non-2xx status or has an unparseable body.
        var locations = ResolvedLocations(emptyList(), P2PTuning())
        // Every exception in this block is swallowed, so a broken locations endpoint never stops
        // the session from starting.
        try {
            val locUrl = resolveUrl("/content/" + contentId + "/locations", baseUrl) +
                    "?deviceType=" +
                    URLEncoder.encode(deviceType, "UTF-8")
            locations = httpClient.newCall(Request.Builder().url(locUrl).build()).execute().use { resp ->
                if (!resp.isSuccessful) locations
                else {
                    val body = resp.body?.string() ?: "{}"
                    val json = JSONObject(body)
                    // A missing edgeNodes key means no edges. Array entries that are not objects
                    // are skipped, and nodes with a blank url are dropped.
                    val edgeList = if (!json.has("edgeNodes")) {
                        emptyList()
                    } else {
                        val arr = json.optJSONArray("edgeNodes") ?: JSONArray()
                        val list = ArrayList<EdgeLocation>()
                        for (i in 0 until arr.length()) {
                            val n = arr.optJSONObject(i) ?: continue
                            list.add(EdgeLocation(n.optString("nodeId"), n.optString("url")))
                        }
                        list.filter { it.url.isNotBlank() }
                    }
                    ResolvedLocations(edgeList, IceServerConfigs.parseTuning(json.optJSONObject("tuning")))
                }
            }
        } catch (_: Exception) {}

        edgeNodes = locations.edgeNodes
        tuning = locations.tuning
        // The replacement cache is built with the tuning's byte budget in place of the
        // constructor's millisecond argument.
        if (locations.tuning.cacheBytes != null) {
            segmentCache = LruByteCache(cacheWindow, locations.tuning.cacheBytes!!)
        }
        p2pEnabled = locations.tuning.enabled != false
        if (!p2pEnabled) {
            Log.d("PeldeRia", "P2P disabled by tracker tuning shardId=$shardId deviceType=$deviceType; HTTP only")
            // Metrics still run in HTTP-only mode, so bandwidth and fallbacks are reported even
            // without peers.
            metrics.start()
            return
        }

        val turn = fetchIceConfig()
        // The constructor's extra ICE servers come first, followed by whatever the TURN endpoint
        // returned (possibly nothing).
        val ice = ArrayList<IceServerConfig>()
        ice.addAll(extraIceServers)
        ice.addAll(turn.servers)

        Log.d(
            "PeldeRia",
            "starting session peerId=$peerId shardId=$shardId isLive=$isLive iceServers=${ice.size} peerDiscoveryWaitMs=$peerDiscoveryWaitMs peerRequestTimeoutMs=$peerRequestTimeoutMs maxPeerAttempts=$maxPeerAttempts liveEdgeSkip=$liveEdgeSkip"
        )

        var wsUrl = resolveUrl("/signaling", baseUrl)
        wsUrl = when {
            wsUrl.startsWith("https://") -> "wss://" + wsUrl.removePrefix("https://")
            wsUrl.startsWith("http://") -> "ws://" + wsUrl.removePrefix("http://")
            else -> wsUrl
        }
        // The last argument runs on each signaling reconnect and forwards it to the peer manager,
        // if one exists.
        val sig = SignalingClient(
            httpClient,
            wsUrl,
            SignalHandler(this, 0),
            { peerManager?.onSignalingReconnected() }
        )
        signaling = sig
        val latch = CountDownLatch(1)
        sig.connect { latch.countDown() }
        // sigOk is true only if the connect callback fires within 4000 ms and the client then
        // reports connected. A false value is only logged: the peer manager is still built.
        val sigOk = latch.await(4000, TimeUnit.MILLISECONDS) && sig.connected
        Log.d("PeldeRia", "signaling connect() returned $sigOk")

        // Peers are grouped by shardId, else contentId, else an empty string. The peer limit comes
        // from tuning, else the constructor default.
        val pm = PeerManager(
            context,
            shardId ?: contentId.orEmpty(),
            peerId,
            signaling,
            ice,
            tuning.maxPeers ?: defaultMaxPeers,
            SignalHandler(this, 1),
            SignalHandler(this, 2),
            SignalHandler(this, 3),
            SignalHandler(this, 4)
        )
        peerManager = pm
        metrics.start()

        val manager = peerManager
        // The joined flag guards the join, so announce and the heartbeat happen once. The
        // heartbeat first fires 20 s after joining and then every 20 s.
        if (manager != null && !manager.closed && !manager.joined) {
            manager.joined = true
            manager.announce()
            manager.heartbeatTask = manager.scheduler.scheduleWithFixedDelay(
                TaskRunnable(22, manager),
                20_000L,
                20_000L,
                TimeUnit.MILLISECONDS
            )
        }

        // A ttl of 0 (the credentials fetch failed) schedules no refresh.
        if (turn.ttlSeconds > 0) {
            // Refresh TURN credentials before they expire
            val refreshMs = max(60_000L, (turn.ttlSeconds * 1000.0 * 0.75).toLong())
            // refreshMs is 75% of the ttl, but never below 60 s. A ttl of 3600 gives 2,700,000 ms,
            // and a ttl of 60 gives 45,000, which is raised to 60,000.
            refreshTask = scheduler.scheduleWithFixedDelay(TaskRunnable(23, this), refreshMs, refreshMs, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * Starts the session's local HTTP proxy on 127.0.0.1, on [requestedPort] or a free port when null.
     * Routes: /<sessionId>/playlist[?url=] and /<sessionId>/segment?url= (see [UrlBuilder]).
     */
    @Throws(IOException::class)
    fun connect(requestedPort: Int?) {
        // Binds only to the loopback address with a backlog of 50. Port 0 lets the system pick a
        // free port, which port() then reports.
        val socket = ServerSocket(requestedPort ?: 0, 50, InetAddress.getByName("127.0.0.1"))
        server = socket
        // Publishes the chosen port under sessionId so that UrlBuilder can build proxy URLs for
        // this session. close() removes the entry.
        UrlBuilder.ports[sessionId] = socket.localPort
        val acceptor = Thread({
            while (!socket.isClosed) {
                // accept() throws once close() closes the socket, and that ends the loop and the
                // thread.
                val client = try { socket.accept() } catch (_: IOException) { break }
                try {
                    proxyExecutor.execute { serveClient(client) }
                } catch (_: RejectedExecutionException) {
                    // Once proxyExecutor has been shut down, execute is rejected and the
                    // connection is closed without a response.
                    client.close()
                }
            }
        }, "PeldeRia-proxy-$sessionId")
        // A daemon thread, so the blocked accept loop never keeps the process alive.
        acceptor.isDaemon = true
        acceptor.start()
    }

    /**
     * Throws if called before connect().
     */
    fun port(): Int = server?.localPort ?: throw IllegalStateException("local proxy not started")

    /** Answers one request per connection; a client that goes away is only logged. */
    private fun serveClient(client: Socket) = try {
        answer(client)
    } catch (e: IOException) {
        Log.d("PeldeRia", "proxy client failed: ${e.message}")
    }

    /**
     * Handles exactly one request, and the response always carries Connection: close. If the
     * stream ends before the blank line that ends the headers, the socket is closed with no
     * response at all.
     */
    private fun answer(client: Socket) = client.use { s ->
        s.soTimeout = 30_000
        val input = s.getInputStream()
        // A read that blocks past the 30 s timeout throws SocketTimeoutException, which is an
        // IOException that serveClient only logs.
        val requestLine = readHeaderLine(input) ?: return@use
        var range: String? = null
        while (true) {
            val line = readHeaderLine(input) ?: return@use
            if (line.isEmpty()) break
            // Range is the only request header kept. If it appears more than once, the last value
            // wins.
            if (line.startsWith("range:", ignoreCase = true)) range = line.substringAfter(':').trim()
        }
        // For "GET /sid/segment?url=x HTTP/1.1", parts[1] is the target. A request line with no
        // target falls back to "/", which answers 404.
        val parts = requestLine.split(" ")
        val uri = URI(parts.getOrElse(1) { "/" })
        // Takes the first url= pair from the raw query and percent-decodes it as UTF-8.
        val url = uri.rawQuery?.split("&")?.firstOrNull { it.startsWith("url=") }
            ?.let { URLDecoder.decode(it.removePrefix("url="), "UTF-8") }
        var status = 200
        val headers = LinkedHashMap<String, String>()
        val body: ByteArray = try {
            when (uri.rawPath) {
                "/$sessionId/playlist" -> {
                    // The playlist route cannot run without fallbackUrl. The thrown exception
                    // becomes a 502, because status is still 200 when it is thrown.
                    val main = fallbackUrl ?: throw RequestException("originUrl is required for the playlist")
                    // The session's own playlist is asked for by path, so an edge serves it when one is listed.
                    val payload = fetchPlaylist(url ?: URI(main).let { u -> u.rawPath + (u.rawQuery?.let { "?$it" } ?: "") })
                    val mapper = PlaylistLineMapper(this, 2, payload.url)
                    headers["Content-Type"] = "application/vnd.apple.mpegurl"
                    // Each line loses a trailing CR before the mapper rewrites it, and the lines
                    // are rejoined with LF only.
                    payload.body.split("\n").joinToString("\n") { mapper(it.removeSuffix("\r")) as String }
                        .toByteArray(StandardCharsets.UTF_8)
                }
                "/$sessionId/segment" -> {
                    val byteRange = parseRange(range)
                    // A missing url parameter fails the request the same way as any other error in
                    // this block.
                    val data = loadSegment(url ?: throw RequestException("url is required", 400), byteRange)
                    headers["Content-Type"] = "application/octet-stream"
                    if (byteRange != null) {
                        status = 206
                        headers["Content-Range"] = "bytes ${byteRange.start}-${byteRange.start + data.size - 1}/*"
                    }
                    data
                }
                else -> {
                    status = 404
                    "not found".toByteArray()
                }
            }
        } catch (e: Exception) {
            Log.d("PeldeRia", "proxy request failed ${uri.rawPath}: ${e.message}")
            // Any failure while status is still 200 becomes a 502. The exception's message is sent
            // as the body.
            status = if (status == 200) 502 else status
            (e.message ?: e.toString()).toByteArray(StandardCharsets.UTF_8)
        }
        // Any status outside the three listed here gets the reason phrase "Bad Gateway".
        val reason = mapOf(200 to "OK", 206 to "Partial Content", 404 to "Not Found").getOrElse(status) { "Bad Gateway" }
        val head = StringBuilder("HTTP/1.1 $status $reason\r\n")
        headers.forEach { (k, v) -> head.append("$k: $v\r\n") }
        head.append("Content-Length: ${body.size}\r\nConnection: close\r\n\r\n")
        val out = s.getOutputStream()
        out.write(head.toString().toByteArray(StandardCharsets.ISO_8859_1))
        // A HEAD request gets the same headers, including the full Content-Length, but no body.
        if (parts.firstOrNull() != "HEAD") out.write(body)
        out.flush()
    }

    /** A segment from the cache, else from peers, else over HTTP. */
    @Throws(IOException::class, JSONException::class)
    private fun loadSegment(url: String, range: HlsByteRange?): ByteArray {
        // The cache key combines the URL with the byte range, so different ranges of one URL are
        // cached separately.
        val key = segmentKey(url, url, range)
        segmentCache[key]?.let { return it }
        // The segment reference is the cache key with its "segment:" prefix removed.
        val ref = SegmentRef("segment", key.removePrefix("segment:"))
        val fromPeers = loadFromPeers(ref)
        if (fromPeers != null) {
            // Peer data is cached and announced here. The HTTP path caches inside fetchSegment
            // instead.
            segmentCache.put(key, fromPeers)
            peerManager?.announceSegments(listOf(ref))
            return fromPeers
        }
        return fetchSegment(ref, url, range)
    }

    /**
     * Peers are skipped when the buffer policy says so and, for live, for the newest segments
     * (liveEdgePeerSkipSegments). While peers are known but none holds the segment, holders are
     * awaited up to the discovery wait.
     */
    private fun loadFromPeers(ref: SegmentRef): ByteArray? {
        // Reasons are checked in order. For live streams, with lastMediaSequence 120 and a skip of
        // 3, sequences 118 to 120 go to HTTP. A segment missing from the index counts as
        // Long.MIN_VALUE and is never treated as the live edge.
        val manager = peerManager
        val policy = computePolicy()
        val reason = when {
            manager == null || manager.closed -> "p2p_unavailable"
            policy?.skipPeerFetch == true -> "low_buffer"
            isLive && (segmentIndex[ref.key()] ?: Long.MIN_VALUE) > (lastMediaSequence ?: 0L) - (tuning.liveEdgePeerSkipSegments ?: liveEdgeSkip) -> "live_edge"
            else -> null
        }
        if (manager == null || reason != null) {
            metrics.recordHttpFallback(reason ?: "p2p_unavailable")
            return null
        }
        // If no peers are connected at all, the loop below does not wait. Otherwise it polls every
        // 100 ms until a holder appears, the manager closes or the deadline passes.
        val waitUntil = System.currentTimeMillis() + (policy?.peerDiscoveryWaitMs ?: peerDiscoveryWaitMs)
        var holders = manager.findPeersWithSegment(ref)
        while (holders.isEmpty() && !manager.closed && manager.peers.isNotEmpty() && System.currentTimeMillis() < waitUntil) {
            Thread.sleep(100)
            holders = manager.findPeersWithSegment(ref)
        }
        if (holders.isEmpty()) {
            metrics.recordHttpFallback("no_peer")
            return null
        }
        return fetchFromPeers(ref, holders) ?: null.also { metrics.recordHttpFallback("peer_failed") }
    }

    /** "bytes=start-end" or "bytes=start-" as a range; anything else (no header, suffix ranges) means the whole segment. */
    private fun parseRange(header: String?): HlsByteRange? {
        // "bytes=100-199" gives start 100 and endExclusive 200, and "bytes=100-" gives an open
        // end. "bytes=-500" does not match, so the whole segment is served.
        val m = header?.let { Regex("bytes=(\\d+)-(\\d*)").matchEntire(it.trim()) } ?: return null
        return HlsByteRange(m.groupValues[1].toLong(), m.groupValues[2].toLongOrNull()?.plus(1))
    }

    /**
     * Reads one byte at a time and treats each byte as a Latin-1 char, so no bytes past the header
     * block are consumed. It returns null only at end of stream with nothing read, and a partial
     * line otherwise.
     */
    private fun readHeaderLine(input: InputStream): String? {
        val line = StringBuilder()
        while (true) {
            val c = input.read()
            if (c < 0) return if (line.isEmpty()) null else line.toString()
            if (c == '\n'.code) return line.toString().removeSuffix("\r")
            line.append(c.toChar())
        }
    }

    /**
     * Null only when no edge node is listed and fallbackUrl is null.
     */
    private fun resolveEdgeUrl(): String? =
        edgeNodes.firstOrNull()?.url ?: fallbackUrl

    @Throws(RequestException::class)
    fun fetchPlaylist(url: String): PlaylistPayload {
        val requestUrl = resolveUrl(url, resolveEdgeUrl())
        try {
            val builder = newRequestBuilder(requestUrl)
            // Forces a network fetch so that a live playlist is never answered from an HTTP cache.
            builder.cacheControl(CacheControl.FORCE_NETWORK)
            val resp = httpClient.newCall(builder.build()).execute()
            resp.use {
                if (!it.isSuccessful) throw RequestException("playlist fetch failed with ${it.code}")
                val finalUrl = it.request.url.toString()
                val body = it.body?.string().orEmpty()
                // Throws unless the body, after an optional BOM and leading whitespace, begins
                // with #EXTM3U. A rejected body therefore never reaches the caches or the parser.
                rejectNonHlsPlaylist(it.code, finalUrl, it.header("Content-Type"), body)
                val snapshot = PlaylistSnapshot(finalUrl, body, System.currentTimeMillis())
                playlistUrl = finalUrl
                playlist = snapshot
                // Stored under both the requested and the final URL. The live fallback below looks
                // up by requestUrl, so a redirected fetch can still be recovered.
                cachePlaylist(requestUrl, snapshot)
                cachePlaylist(finalUrl, snapshot)
                parseMediaPlaylist(body, finalUrl)
                val source = if (edgeNodes.isNotEmpty()) "edge" else "origin"
                metrics.recordBandwidth(source, body.toByteArray(StandardCharsets.UTF_8).size, null)
                return PlaylistPayload(finalUrl, body)
            }
        } catch (ex: Throwable) {
            // Live playback may reuse a recent copy of the same playlist when the network fetch fails
            val cached = playlistCache[requestUrl]
            // maxAge is three target durations, but at least 15 s. A target of 6 gives 18,000 ms,
            // while 4 gives 12,000, which is raised to 15,000. The cached copy is returned without
            // being parsed again, and non-live sessions always rethrow.
            if (isLive && cached != null) {
                val age = System.currentTimeMillis() - cached.fetchedAtMs
                val maxAge = max(15_000L, ((targetDuration ?: 6.0) * 3 * 1000).toLong())
                if (age <= maxAge) return PlaylistPayload(cached.url, cached.body)
            }
            throw ex
        }
    }

    @Throws(IOException::class, JSONException::class)
    fun fetchSegment(ref: SegmentRef, selectedUrl: String, byteRange: HlsByteRange?): ByteArray {
        // Only the first caller for a key creates the latch, announces the segment to peers and
        // later releases the latch. A concurrent caller for the same key still downloads by
        // itself.
        val key = ref.key()
        val existing = inFlightLatches.putIfAbsent(key, CountDownLatch(1))
        if (existing == null) {
            peerManager?.announceSegments(listOf(ref))
        }
        return try {
            val bytes = downloadBytes(selectedUrl, byteRange)
            segmentCache.put(key, bytes)
            bytes
        } finally {
            if (existing == null) {
                // Runs in finally, so the latch is released even when the download throws.
                inFlightLatches.remove(key)?.countDown()
            }
        }
    }

    /**
     * The exclusive range end is converted back to inclusive: HlsByteRange(100, 200) sends
     * "bytes=100-199". A 206 counts as success, and a missing body yields zero bytes.
     */
    @Throws(IOException::class)
    private fun downloadBytes(urlStr: String, range: HlsByteRange?): ByteArray {
        val b = newRequestBuilder(urlStr)
        if (range != null && range.isValid) {
            val end = range.endExclusive
            if (end != null) {
                b.header("Range", "bytes=${range.start}-${end - 1}")
            } else {
                b.header("Range", "bytes=${range.start}-")
            }
        }
        val resp = httpClient.newCall(b.build()).execute()
        resp.use { r ->
            if (!r.isSuccessful) throw RequestException("segment fetch failed with ${r.code}")
            val data = r.body?.bytes() ?: ByteArray(0)
            // Bytes are labelled "edge" whenever any edge node is listed, whatever host the URL
            // actually points to.
            metrics.recordBandwidth(
                if (edgeNodes.isNotEmpty()) "edge" else "origin",
                data.size,
                null
            )
            return data
        }
    }

    /**
     * The candidates are peer ids used as keys into manager.peers. They are tried in order, one at
     * a time, and the first valid payload wins.
     */
    @Throws(InterruptedException::class, JSONException::class)
    fun fetchFromPeers(ref: SegmentRef, urlCandidates: List<String>): ByteArray? {
        var timeoutMs = (computePolicy()?.peerRequestTimeoutMs ?: peerRequestTimeoutMs)
        if (targetDuration != null) {
            val dur = targetDuration!!
            // With a target duration of 8 s or more, the timeout is raised to at least 6500 ms,
            // otherwise to at least 2000 ms. A policy of 5000 ms with a 10 s target gives 6500,
            // and with a 4 s target stays at 5000.
            timeoutMs = max(timeoutMs, if (dur >= 8.0) 6500L else 2000L)
        }
        val policy = computePolicy()
        var attemptsAllowed = policy?.maxPeerAttempts ?: maxPeerAttempts
        attemptsAllowed = max(1, attemptsAllowed)
        // At least one attempt is always made. With long targets (8 s or more), at most two are
        // made.
        if (targetDuration != null && targetDuration!! >= 8.0) {
            attemptsAllowed = min(attemptsAllowed, 2)
        }

        val peers = urlCandidates.take(attemptsAllowed)
        for (peer in peers) {
            val manager = peerManager
            var data: ByteArray? = null
            if (manager != null && !manager.closed) {
                val state = manager.peers[peer]
                if (state != null) {
                    // The peer's lock is held for the whole exchange, so only one request at a
                    // time is outstanding per peer from this method.
                    state.lock.lock()
                    try {
                        // A peer whose data channel is not open is skipped and counted as a failed
                        // candidate.
                        if (manager.channelState(state) == DataChannel.State.OPEN) {
                            val requestId = manager.localPeerId + ":" + System.currentTimeMillis() + ":" + UUID.randomUUID()
                            val pending = FetchRequest(state, ref, timeoutMs)
                            // The request is registered before it is sent, so an answer that
                            // arrives immediately can find it.
                            manager.pendingRequests[requestId] = pending
                            val request = JSONObject().put("kind", "request").put("requestId", requestId)
                                .put("ref", ref.toJson()).toString()
                            // A failed send stops treating this peer as a holder of the segment
                            // and refreshes its availability before moving on.
                            if (!manager.sendText(state, request)) {
                                manager.pendingRequests.remove(requestId)
                                state.candidates.remove(ref.key())
                                PeerManager.refreshAvailability(state)
                                Log.d("PeldeRia", "p2p request send failed peer=$peer segment=${PeerManager.chunkKey(ref)}")
                            } else {
                                val startedAt = System.currentTimeMillis()
                                Log.d("PeldeRia", "p2p request peer=$peer segment=${PeerManager.chunkKey(ref)} timeoutMs=$timeoutMs")
                                // hardDeadline caps the total wait at three times the timeout, for
                                // example 6000 ms for a 2000 ms timeout. pending.deadlineMs is
                                // re-read on every pass, so a change to it takes effect without
                                // ever exceeding this cap.
                                val hardDeadline = 3L * timeoutMs + startedAt
                                var answered: Boolean
                                while (true) {
                                    val now = System.currentTimeMillis()
                                    val deadline = min(pending.deadlineMs, hardDeadline)
                                    if (now >= deadline) {
                                        answered = false
                                        break
                                    }
                                    if (pending.done.await(deadline - now, TimeUnit.MILLISECONDS)) {
                                        answered = true
                                        break
                                    }
                                }
                                // The request is removed on both outcomes, so a late answer no
                                // longer finds it.
                                manager.pendingRequests.remove(requestId)
                                // On timeout the peer is reset if its current request matches, a
                                // cancel is sent, and the peer is no longer listed as a holder.
                                if (!answered) {
                                    manager.resetPeerIfMatch(state, requestId)
                                    val cancel = JSONObject().put("kind", "cancel").put("requestId", requestId).toString()
                                    manager.sendText(state, cancel)
                                    state.candidates.remove(ref.key())
                                    PeerManager.refreshAvailability(state)
                                    Log.d("PeldeRia", "p2p request timeout peer=$peer segment=${PeerManager.chunkKey(ref)}")
                                } else {
                                    // An answer with no data is a miss and also removes the peer
                                    // as a holder. A hit updates the peer's success count, bytes,
                                    // latency (at least 1 ms) and resets its failure streak.
                                    if (pending.data == null) {
                                        state.candidates.remove(ref.key())
                                        PeerManager.refreshAvailability(state)
                                    } else {
                                        val length = pending.data!!.size
                                        val elapsed = System.currentTimeMillis() - startedAt
                                        state.successCount++
                                        state.bytesReceived += length.toLong()
                                        state.totalLatencyMs = max(1L, elapsed) + state.totalLatencyMs
                                        state.failureStreak = 0
                                    }
                                    val outcome = if (pending.data != null) "success" else "miss"
                                    Log.d(
                                        "PeldeRia",
                                        "p2p request $outcome peer=$peer segment=${PeerManager.chunkKey(ref)} bytes=${pending.data?.size ?: 0}"
                                    )
                                    data = pending.data
                                }
                            }
                        }
                    } finally {
                        state.lock.unlock()
                    }
                }
            }
            if (data != null) {
                val candidateUrl = ref.segmentName
                // Validation applies only to whole .ts names. Names containing "#bytes=" skip it,
                // as do other extensions and a null segment name.
                if (candidateUrl != null && !candidateUrl.contains("#bytes=") && candidateUrl.endsWith(".ts", ignoreCase = true)) {
                    // MPEG-TS payloads are whole 188-byte packets, each starting with sync byte 0x47
                    if (data.size < 188 || data.size % 188 != 0 || !data.indices.step(188).all { i -> data[i] == 0x47.toByte() }) {
                        // A payload that fails the packet check drops this peer as a holder and
                        // counts as a timeout, and the loop moves to the next candidate.
                        Log.d("PeldeRia", "p2p invalid media segment peer=$peer segment=${ref.key()} bytes=${data.size}; falling back")
                        val current = peerManager
                        if (current != null) {
                            val state = current.peers[peer]
                            if (state != null) {
                                state.candidates.remove(ref.key())
                                PeerManager.refreshAvailability(state)
                            }
                        }
                        metrics.p2pTimeoutCount.incrementAndGet()
                        continue
                    }
                }
                metrics.p2pSuccessCount.incrementAndGet()
                metrics.recordBandwidth("peer", data.size, peer)
                return data
            }
            // Reached for an unknown peer, a closed channel, a failed send, a timeout or a miss.
            Log.d("PeldeRia", "p2p candidate failed peer=$peer segment=${ref.key()}")
            metrics.p2pTimeoutCount.incrementAndGet()
        }
        return null
    }

    /**
     * With default thresholds (6 and 15 s): a buffer of 5 s skips peers entirely. A buffer of 10 s
     * gets the low-buffer tier with no discovery wait, 5000 ms and 1 attempt. A buffer of 20 s
     * gets the steady tier with a wait of min(12000, (20-6-4)*1000) = 10,000 ms, 6500 ms and 3
     * attempts.
     */
    private fun computePolicy(): PeerFetchTier? {
        val ph = bufferAheadSeconds ?: return null
        val t = tuning
        val criticalLt = t.criticalBufferSeconds ?: 6.0
        val lowLt = t.lowBufferSeconds ?: 15.0
        val peersOnlyAfter = max(criticalLt, lowLt)
        // Limits the discovery wait so that waiting still leaves about 4 s of buffer above the
        // critical level.
        val skipMs = max(0L, ((ph - criticalLt - 4.0) * 1000).toLong())
        val waitMs = min(t.steadyState?.discoveryWaitMs ?: 12_000L, skipMs)
        return when {
            ph <= criticalLt -> PeerFetchTier(true, 0L, 0L, 1)
            ph > peersOnlyAfter -> PeerFetchTier(
                false,
                waitMs,
                t.steadyState?.requestTimeoutMs ?: 6500L,
                t.steadyState?.maxPeerAttempts ?: 3
            )
            else -> PeerFetchTier(
                false,
                waitMs,
                t.lowBuffer?.requestTimeoutMs ?: 5000L,
                t.lowBuffer?.maxPeerAttempts ?: 1
            )
        }
    }

    /**
     * Any failure or non-2xx status yields ttl 0 with no servers, and start() then schedules no
     * refresh.
     */
    fun fetchIceConfig(): TurnIceServers {
        return try {
            val r = httpClient.newCall(
                Request.Builder().url(resolveUrl("/turn-credentials", baseUrl)).build()
            ).execute()
            r.use { resp ->
                if (!resp.isSuccessful) return TurnIceServers(0, emptyList())
                val body = resp.body?.string() ?: "{}"
                val json = JSONObject(body)
                val servers = ArrayList<IceServerConfig>()
                val stunArr = json.optJSONArray("stunUrls")
                // STUN URLs form one entry without credentials. TURN URLs form a second entry
                // carrying username and credential.
                if (stunArr != null && stunArr.length() > 0) {
                    val urls = ArrayList<String>()
                    for (i in 0 until stunArr.length()) stunArr.optString(i)?.let { urls.add(it) }
                    servers.add(IceServerConfig(null, null, urls))
                }
                val urlArr = json.optJSONArray("urls")
                if (urlArr != null && urlArr.length() > 0) {
                    val urls = ArrayList<String>()
                    for (i in 0 until urlArr.length()) urlArr.optString(i)?.let { urls.add(it) }
                    servers.add(
                        IceServerConfig(
                            json.optString("username"),
                            json.optString("credential"),
                            urls
                        )
                    )
                }
                // A missing ttl defaults to 3600, and a non-positive ttl is also replaced by 3600.
                val ttl = json.optLong("ttl", 3600)
                TurnIceServers(if (ttl > 0) ttl else 3600, servers)
            }
        } catch (_: Exception) {
            TurnIceServers(0, emptyList())
        }
    }

    /**
     * The proxy stops first so that no new segment work begins while peers and signaling are torn
     * down.
     */
    fun close() {
        server?.close()
        UrlBuilder.ports.remove(sessionId)
        proxyExecutor.shutdownNow()
        refreshTask?.cancel(false)
        refreshTask = null
        scheduler.shutdownNow()
        // Counts down every outstanding latch before the map is cleared.
        inFlightLatches.values.forEach { it.countDown() }
        inFlightLatches.clear()
        val manager = peerManager
        if (manager != null && !manager.closed) {
            manager.closed = true
            manager.heartbeatTask?.cancel(false)
            manager.heartbeatTask = null
            // peer_leave is sent only if the session had joined.
            if (manager.joined) {
                manager.joined = false
                manager.signaling.send(JSONObject().put("type", "peer_leave").put("contentId", manager.contentId))
            }
            for (id in manager.peers.keys.toList()) {
                manager.closePeer(id)
            }
            manager.localSegments.clear()
            for (id in manager.pendingRequests.keys.toList()) {
                // Each pending peer request is completed with null data.
                manager.completeRequest(id, null)
            }
            manager.executor.shutdownNow()
            manager.scheduler.shutdownNow()
        }
        peerManager = null
        // Signaling exists only if start() got past the P2P-disabled return.
        if (::signaling.isInitialized) {
            val sig = signaling
            sig.closed = true
            sig.connected = false
            sig.webSocket?.close(1000, "closed")
            sig.webSocket = null
            sig.pendingMessages.clear()
            sig.executor.shutdownNow()
        }
        // Flushes metrics before their executor is shut down.
        metrics.flush()
        metrics.executor.shutdownNow()
        // Uses shutdown rather than shutdownNow, so calls already running may finish. Idle pooled
        // connections are evicted.
        httpClient.dispatcher.executorService.shutdown()
        httpClient.connectionPool.evictAll()
    }

    /**
     * Adds every configured header to the request. header() replaces any earlier value with the
     * same name, and downloadBytes adds Range afterwards.
     */
    private fun newRequestBuilder(urlStr: String): Request.Builder {
        val b = Request.Builder().url(urlStr)
        headers.forEach { (k, v) -> b.header(k, v) }
        return b
    }

    /**
     * A MEDIA-SEQUENCE value that does not parse sets the sequence to null, so no later URIs are
     * indexed. Index keys use the resolved URL with no range, which matches loadSegment's key for
     * whole-segment requests. URIs that fail to resolve are skipped.
     */
    private fun parseMediaPlaylist(body: String, base: String) {
        val lines = body.split(Regex("\\r?\\n"))
        // A media playlist without the tag starts at sequence 0.
        var mediaSequence: Long? = if (body.contains("#EXTINF")) 0L else null
        var duration: Double? = null
        var lastSequence: Long? = null
        var offset = 0L
        var count = 0
        for (line in lines) {
            val trimmed = line.trim()
            if (trimmed.startsWith("#EXT-X-TARGETDURATION:")) {
                duration = trimmed.substringAfter(":").toDoubleOrNull()
                continue
            }
            if (trimmed.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                mediaSequence = trimmed.substringAfter(":").toLongOrNull()
                offset = 0L
                continue
            }
            if (!trimmed.isBlank() && !trimmed.startsWith("#") && mediaSequence != null) {
                // The sequence is the media sequence plus the URI's position after the tag. For
                // example, with MEDIA-SEQUENCE 100 the third URI maps to 102. A master playlist's
                // URIs are not indexed.
                val mediaSeq = mediaSequence + offset
                offset++
                count++
                lastSequence = mediaSeq
                try {
                    val resolved = resolveUrl(trimmed, base)
                    segmentIndex[segmentKey(resolved, resolved, null)] = mediaSeq
                } catch (_: Exception) {
                }
            }
        }
        // A playlist without TARGETDURATION or without any indexed URI keeps the earlier
        // targetDuration or lastMediaSequence.
        if (duration != null) targetDuration = duration
        if (lastSequence != null) lastMediaSequence = lastSequence
        segmentCount = count
        // Re-putting an existing key keeps its original position, so the keys inserted earliest
        // are trimmed first. With 300 entries, the 44 oldest are dropped.
        while (segmentIndex.size > 256) {
            val first = segmentIndex.keys.firstOrNull() ?: break
            segmentIndex.remove(first)
        }
    }

    private fun cachePlaylist(key: String, snapshot: PlaylistSnapshot) {
        // Removing before putting moves the key to the end of the insertion order, so a key stored
        // again outlives older ones.
        playlistCache.remove(key)
        playlistCache[key] = snapshot
        while (playlistCache.size > 8) {
            val first = playlistCache.keys.firstOrNull() ?: break
            playlistCache.remove(first)
        }
    }

    /**
     * Each quoted URI attribute is resolved against the media playlist URL and replaced with a
     * proxy URL for this session under cacheKeyPrefix.
     */
    private fun rewriteUriAttributes(body: String, mediaPlaylistUrl: String, cacheKeyPrefix: String): String =
        URI_ATTR.replace(body) { match ->
            "URI=\"" + AppInitializer.buildUrl(sessionId, cacheKeyPrefix, resolveUrl(match.groupValues[1], mediaPlaylistUrl)) + "\""
        }

    companion object {
        private val URI_ATTR = Regex("URI=\"([^\"]+)\"")

        /** Rewrites the URI attributes of a tag line to the session's proxy [route]. */
        fun rewriteUriAttributes(session: HlsP2pSession, line: String, baseUrl: String, route: String): String =
            session.rewriteUriAttributes(line, baseUrl, route)

        @Throws(RequestException::class)
        private fun rejectNonHlsPlaylist(status: Int, url: String, contentType: String?, body: String) {
            // Strips a leading BOM and whitespace before checking for the #EXTM3U header.
            val trimmed = body.removePrefix("\uFEFF").trimStart()
            if (trimmed.startsWith("#EXTM3U")) return
            // Mask the two path segments after /live/ and drop query/fragment before logging the URL
            val safeUrl = try {
                val u = URI(url)
                val parts = (u.rawPath ?: "").split("/").toMutableList()
                val liveIdx = parts.indexOfFirst { it.equals("live", ignoreCase = true) }
                if (liveIdx >= 0 && parts.size > liveIdx + 3) {
                    parts[liveIdx + 1] = "***"
                    parts[liveIdx + 2] = "***"
                }
                // Rebuilds the URL from scheme, host, port and path only, so user info, query and
                // fragment are dropped.
                URI(u.scheme, null, u.host, u.port, parts.joinToString("/"), null, null).toString()
            } catch (_: Exception) {
                // If the URI cannot be parsed, a regex masks the same two segments and strips
                // everything from ? or #.
                url.replace(Regex("(/live/)[^/?#]+/[^/?#]+", RegexOption.IGNORE_CASE), "$1***/***")
                    .replace(Regex("[?#].*$"), "")
            }
            val ct = contentType ?: "unknown"
            // Takes the first 160 chars, replaces runs of non-printable characters with a space
            // and collapses whitespace. An empty result is shown as "<empty>".
            val preview = body.take(160).replace(Regex("[^\\x20-\\x7E]+"), " ").replace(Regex("\\s+"), " ").trim()
            throw RequestException(
                "HLS playlist expected #EXTM3U but received non-HLS content from $safeUrl (status=$status, contentType=$ct, preview=${preview.ifEmpty { "<empty>" }})"
            )
        }
    }
}
