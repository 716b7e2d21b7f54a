/*
 * Manages WebRTC data-channel peers for one content item. It announces the local peer and its
 * segment inventory to a tracker over the signaling client, opens peer connections within a peer
 * limit and evicts peers to make room, ranks peers that advertised a segment, and serves segment
 * requests to peers in chunks. Sessions live in the peers map and are removed through closePeer,
 * which completes that session's pending fetches with null and releases native objects only when
 * no tracked call is active. All instances share one PeerConnectionFactory, and initFactory must
 * run before it is built, as the init block does.
 */
package app.p2p

import app.AppInitializer
import android.content.Context
import android.util.Log
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import org.json.JSONObject
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory

/**
 * segmentLoader supplies the bytes served to peers, and a null result answers a miss.
 * segmentFilter decides which segments may be announced or kept in the inventory. onBytesSent
 * receives the number of bytes actually sent for each served request.
 */
class PeerManager(
    context: Context,
    val contentId: String,
    val localPeerId: String,
    val signaling: SignalingClient,
    @Volatile var iceServers: List<IceServerConfig>,
    private val maxPeers: Int,
    private val segmentLoader: (SegmentRef) -> ByteArray?,
    private val segmentFilter: (SegmentRef) -> Boolean,
    private val onBytesSent: (Long) -> Unit,
    val relayListener: (Boolean) -> Unit,
) {
    /**
     * Keyed by remote peer id, so there is at most one session per peer; addPeer ignores an id
     * that is already present.
     */
    val peers = ConcurrentHashMap<String, PeerSession>()
    /**
     * Insertion order is kept, and announceSegments re-inserts keys, so the first key is the least
     * recently announced; iteration must hold the map's lock.
     */
    val localSegments = Collections.synchronizedMap(LinkedHashMap<String, SegmentInventoryEntry>())
    /**
     * Completed by completeRequest, which removes the entry and counts down the request's latch.
     */
    val pendingRequests = ConcurrentHashMap<String, FetchRequest>()
    /**
     * ICE candidates held per peer id, capped by queuePendingCandidate and dropped when closePeer
     * removes the peer.
     */
    val pendingCandidates = ConcurrentHashMap<String, MutableList<IceCandidate>>()

    @Volatile
    var closed = false

    val executor = Executors.newFixedThreadPool(2)
    /**
     * Runs connect timeouts and the pending pings sent while a segment loads; once it is shut
     * down, schedule throws RejectedExecutionException, which addPeer handles.
     */
    val scheduler = Executors.newSingleThreadScheduledExecutor()
    private val factory: PeerConnectionFactory
    /**
     * Expected peer count for updateMaxPeers; at 1 or below no limit is suggested.
     */
    @Volatile var totalPeers = 1
    /**
     * Null means maxPeers alone applies; peerLimit never lets this raise the limit above maxPeers.
     */
    @Volatile private var maxPeersOverride: Int? = null

    /**
     * onSignalingReconnected re-announces only while this is true.
     */
    @Volatile var joined = false
    @Volatile var heartbeatTask: ScheduledFuture<*>? = null

    init {
        initFactory(context)
        // Double-checked under initLock, so concurrent constructors build the factory once.
        factory = sharedFactory
            ?: synchronized(initLock) {
                sharedFactory ?: PeerConnectionFactory.builder().createPeerConnectionFactory().also { sharedFactory = it }
            }
    }

    /** HlsP2pSession's form: one SignalHandler per callback (kinds 1, 2, 3 and 4). */
    constructor(
        context: Context,
        contentId: String,
        localPeerId: String,
        signaling: SignalingClient,
        iceServers: List<IceServerConfig>,
        maxPeers: Int,
        segmentLoader: SignalHandler,
        segmentFilter: SignalHandler,
        onBytesSent: SignalHandler,
        relayListener: SignalHandler,
    ) : this(
        context, contentId, localPeerId, signaling, iceServers, maxPeers,
        { segmentLoader(it) as ByteArray? }, { segmentFilter(it) == true }, { onBytesSent(it) }, { relayListener(it) },
    )

    /** After the signaling socket reopens, the tracker hears the join and the local inventory again. */
    fun onSignalingReconnected() {
        if (closed || !joined) return
        announce()
        // The values are copied under the lock, and announceSegments filters them again and gives
        // them fresh timestamps.
        announceSegments(synchronized(localSegments) { localSegments.values.map { it.ref } })
    }

    /** PeerSession's tracked call, with the session as the receiver of the action. */
    @Suppress("UNCHECKED_CAST")
    private inline fun <T> PeerSession.runTrackedCall(ifClosing: T, crossinline action: PeerSession.() -> T): T =
        runTracked(ifClosing) { action() } as T

    /**
     * Tells the tracker this peer joined, using contentId both as the content and as the shardId.
     */
    fun announce() {
        signaling.send(
            JSONObject()
                .put("type", "peer_join")
                .put("contentId", contentId)
                .put("payload", JSONObject().put("peerId", localPeerId).put("shardId", contentId)),
        )
    }

    /**
     * A peer without a data channel counts as CLOSED in channelState, so it never counts as open
     * here.
     */
    fun hasOpenPeer(): Boolean = peers.values.any { channelState(it) == DataChannel.State.OPEN }

    fun announceSegments(segments: List<SegmentRef>) {
        if (closed) return
        val valid = validSegments(segments)
        if (valid.isEmpty()) return
        synchronized(localSegments) {
            val now = System.currentTimeMillis()
            valid.forEach {
                // Removing first moves a re-announced key to the end, because a plain put on an
                // existing key keeps its old position.
                localSegments.remove(it.key())
                localSegments[it.key()] = SegmentInventoryEntry(it, now)
            }
            // Trims from the oldest end, so 50 entries lose their first 2 to get back to 48.
            while (localSegments.size > MAX_LOCAL_SEGMENTS) {
                val first = localSegments.keys.firstOrNull() ?: break
                localSegments.remove(first)
            }
        }
        Log.d(TAG, "announce have segments=${valid.joinToString(",") { chunkKey(it) }} openPeers=${getOpenPeerIds().size}")
        val signalMessage = JSONObject()
            .put("type", "have_segment")
            .put("contentId", contentId)
            .put("payload", JSONObject().put("segments", AppInitializer.encodeSegments(valid)))
        // The same valid list goes to the tracker and to each peer; sendHave skips peers whose
        // channel is not OPEN.
        signaling.send(signalMessage)
        for (peer in peers.values) {
            sendHave(peer, valid)
        }
    }

    fun addPeer(targetPeerId: String, initiator: Boolean, canEvict: Boolean, canSteal: Boolean) {
        if (closed || targetPeerId == localPeerId) return
        // A duplicate request for a known peer is a no-op, even if its connection is still
        // negotiating.
        if (peers.containsKey(targetPeerId)) return
        // When full, a peer whose channel is not OPEN is evicted first. Only with canSteal is an
        // open peer taken, picking the lowest eviction score. For example, successCount 0, 5
        // candidates and failureStreak 2 scores 50 - 400 = -350.
        if (peers.size >= peerLimit()) {
            // Without canEvict a full manager refuses new peers.
            if (!canEvict) return
            var evict = peers.entries.firstOrNull { channelState(it.value) != DataChannel.State.OPEN }?.key
            if (evict == null && canSteal) {
                evict = peers.entries.minByOrNull { (_, s) ->
                    (s.successCount * 1000) + (s.candidates.size * 10) - (s.failureStreak * 200)
                }?.key
            }
            if (evict == null) return
            // The evicted session is closed without an expected session, so its queued ICE
            // candidates are dropped too.
            closePeer(evict, notifySignal = false)
        }
        Log.d(TAG, "connecting to peer=$targetPeerId initiator=$initiator knownPeers=${peers.size + 1}")

        val rtcConfig = PeerConnection.RTCConfiguration(
            iceServers.map { cfg ->
                PeerConnection.IceServer.builder(cfg.urls).apply {
                    // Blank username or credential is left unset, not passed as an empty string.
                    if (!cfg.username.isNullOrBlank()) setUsername(cfg.username)
                    if (!cfg.credential.isNullOrBlank()) setPassword(cfg.credential)
                }.createIceServer()
            },
        )

        val session = PeerSession(targetPeerId)
        // If the factory returns no connection, nothing is registered and the peer can be retried
        // later.
        val connection = factory.createPeerConnection(
            rtcConfig,
            PeerObserver(this, targetPeerId, session),
        ) ?: return
        session.peerConnection = connection
        peers[targetPeerId] = session
        // close may have run while the connection was being created, so the new session is closed
        // again here.
        if (closed) {
            closePeer(targetPeerId, notifySignal = false, expectedSession = session)
            return
        }
        try {
            // After 25 s, closePeerIfStuck closes the session unless its channel is OPEN by then.
            session.timeoutTask = scheduler.schedule({ closePeerIfStuck(targetPeerId, session) }, 25_000, TimeUnit.MILLISECONDS)
        } catch (ignored: RejectedExecutionException) {
            closePeer(targetPeerId, notifySignal = false, expectedSession = session)
            return
        }

        // Only the initiator creates the ordered data channel and sends an offer; the other side
        // creates neither here.
        if (initiator) {
            val channelInit = DataChannel.Init().apply { ordered = true }
            session.runTrackedCall(Unit) {
                peerConnection?.createDataChannel("exostream", channelInit)?.let { channel ->
                    session.dataChannel = channel
                    channel.registerObserver(
                        DataChannelObserver(this@PeerManager, session),
                    )
                }
            }
            session.runTrackedCall(Unit) {
                peerConnection?.createOffer(
                    CreateOfferObserver(1, session, this@PeerManager),
                    MediaConstraints(),
                )
            }
        }
    }

    /**
     * For example, maxPeers 8 with override 3 gives 3, with override 12 gives 8, and a negative
     * value gives 0.
     */
    fun peerLimit(): Int = maxOf(0, minOf(maxPeers, maxPeersOverride ?: maxPeers))

    fun findPeersWithSegment(ref: SegmentRef): List<String> {
        val key = ref.key()
        val now = System.currentTimeMillis()
        // As a side effect, each peer's stale advertisements are pruned, even for peers that do
        // not hold this segment.
        val candidatePeers = peers.mapNotNull { (peerId, peer) ->
            val cutoff = System.currentTimeMillis() - CANDIDATE_TTL_MS
            peer.candidates.entries.removeIf { (_, candidate) -> candidate.lastSeenAt < cutoff }
            val candidate = peer.candidates[key] ?: return@mapNotNull null
            if (channelState(peer) != DataChannel.State.OPEN) return@mapNotNull null
            PeerCandidate(peerId, peer, candidate)
        }
        // Peers still in cooldown (deadlineMs in the future) are used only when every candidate is
        // cooling down.
        val selectable = candidatePeers.filter { it.peer.deadlineMs <= now }
        // Ordered by descending peerScore, then peerId, so equal scores
        // give a stable order.
        val ordered = selectable.ifEmpty { candidatePeers }.sortedWith(
            Comparator { first, second ->
                var diff = peerScore(second.peer, second.entry, now).compareTo(peerScore(first.peer, first.entry, now))
                if (diff != 0) return@Comparator diff
                diff = first.peerId.compareTo(second.peerId)
                if (diff != 0) return@Comparator diff
                0
            },
        )
        return ordered.map { it.peerId }
    }

    fun updateMaxPeers(limit: Int?) {
        if (limit != null) {
            // An explicit limit replaces the override outright, so it can also shrink the limit;
            // negatives become 0.
            maxPeersOverride = limit.coerceAtLeast(0)
            return
        }
        // Without an explicit limit, derive one from log2 of the expected peer count; it only ever grows.
        var suggested: Int? = null
        if (totalPeers > 1) {
            // Worked example: totalPeers 10, maxPeers 8. Then upper = 8 and lower = 2. power
            // reaches 16 after 4 doublings, so bits = 4 and suggested = 6.
            val upper = maxPeers.coerceAtMost(totalPeers - 1)
            if (upper > 0) {
                val lower = 2.coerceAtMost(upper)
                val total = totalPeers
                var power = 1
                var bits = 0
                while (power < total) {
                    power = power shl 1
                    bits++
                }
                suggested = (bits + 2).coerceIn(lower, upper)
            }
        }
        // A missing override counts as 0, so the first suggestion always applies, and a larger
        // override is kept.
        if (suggested != null && (maxPeersOverride ?: 0) < suggested) {
            maxPeersOverride = suggested
        }
    }

    fun getOpenPeerIds(): List<String> = peers.filterValues { channelState(it) == DataChannel.State.OPEN }.keys.toList()

    /**
     * Candidates beyond 64 push out the oldest, so the most recent 64 are kept.
     */
    fun queuePendingCandidate(targetPeerId: String, candidate: IceCandidate) {
        val list = pendingCandidates.getOrPut(targetPeerId) {
            Collections.synchronizedList(ArrayList())
        }
        list.add(candidate)
        if (list.size > MAX_PENDING_CANDIDATES) {
            while (list.size > MAX_PENDING_CANDIDATES) {
                list.removeAt(0)
            }
        }
    }

    /**
     * Runs on the caller's thread and blocks while the loader runs and while the send buffer
     * drains. A request id found in session.keys stops or skips the response.
     */
    fun handleSegmentRequest(session: PeerSession, message: JSONObject) {
        val requestId = message.optString("requestId")
        val ref = message.optJSONObject("ref")?.let { AppInitializer.decodeRef(it) }
        if (requestId.isBlank() || ref == null) return
        if (channelState(session) != DataChannel.State.OPEN) return
        // An id already in keys is removed and the request is not served at all.
        if (session.keys.remove(requestId)) return

        var monitor: ScheduledFuture<*>? = null
        try {
            // While the loader runs, a "pending" is sent every 2 s so the requester sees the request
            // is still alive. If scheduling fails, the load proceeds without them.
            monitor = scheduler.scheduleWithFixedDelay({
                runCatching {
                    if (channelState(session) == DataChannel.State.OPEN && !session.keys.contains(requestId)) {
                        sendText(session, JSONObject().put("kind", "pending").put("requestId", requestId).toString())
                    }
                }
            }, 2000L, 2000L, TimeUnit.MILLISECONDS)
        } catch (ignored: Throwable) {
        }
        val payload = try {
            segmentLoader.invoke(ref)
        } finally {
            // The monitor is cancelled even when the loader throws, so pings stop before the
            // exception propagates.
            monitor?.cancel(false)
        }

        // A miss also drops the segment from the local inventory, so it is not announced again
        // until it is re-announced.
        if (payload == null) {
            synchronized(localSegments) {
                localSegments.remove(ref.key())
            }
            sendText(session, JSONObject().put("kind", "miss").put("requestId", requestId).toString())
            return
        }

        // For example, 40000 bytes over 16384-byte chunks gives 3 parts. An empty payload still
        // reports 1 part, but the loop below sends no chunk.
        val parts = ceil(payload.size.toDouble() / RESPONSE_CHUNK_BYTES).toInt().coerceAtLeast(1)
        var sentBytes = 0L
        val header = JSONObject()
            .put("kind", "response")
            .put("requestId", requestId)
            .put("size", payload.size)
            .put("parts", parts)
        // The header goes out as a text frame before any binary chunk; a failed header send is not
        // checked.
        sendText(session, header.toString())

        var offset = 0
        sending@ while (offset < payload.size) {
            if (channelState(session) != DataChannel.State.OPEN) break
            if (session.keys.contains(requestId)) {
                break
            }
            // Wait for the channel's send buffer to drain before queueing the next chunk.
            val drainDeadline = System.currentTimeMillis() + RESPONSE_MAX_BUFFER_WAIT_MS
            // Polls every 10 ms while more than 1,000,000 bytes are buffered, for at most 3 s per
            // chunk.
            while (channelState(session) == DataChannel.State.OPEN &&
                !session.keys.contains(requestId) &&
                session.runTrackedCall(0L) { dataChannel?.bufferedAmount() ?: 0L } > RESPONSE_MAX_BUFFERED_BYTES
            ) {
                if (System.currentTimeMillis() >= drainDeadline) {
                    val queued = session.runTrackedCall(0L) { dataChannel?.bufferedAmount() ?: 0L }
                    Log.d(
                        TAG,
                        "p2p response buffer drain timeout peer=${session.peerId} requestId=$requestId buffered=$queued",
                    )
                    // A drain timeout abandons the whole response, not just this chunk.
                    break@sending
                }
                try {
                    java.lang.Thread.sleep(10)
                } catch (interrupted: InterruptedException) {
                    // The interrupt flag is restored so callers up the stack still see it.
                    java.lang.Thread.currentThread().interrupt()
                    break@sending
                }
            }
            if (channelState(session) != DataChannel.State.OPEN) break
            if (session.keys.contains(requestId)) {
                break
            }
            val end = (offset + RESPONSE_CHUNK_BYTES).coerceAtMost(payload.size)
            val chunk = payload.copyOfRange(offset, end)
            val ok = session.runTrackedCall(false) {
                // The chunk is sent as a binary frame; a missing channel counts as a failed send.
                dataChannel?.send(DataChannel.Buffer(ByteBuffer.wrap(chunk), true)) ?: false
            }
            if (ok) {
                sentBytes += chunk.size
            } else {
                Log.d(
                    TAG,
                    "p2p response send failed peer=${session.peerId} requestId=$requestId segment=${chunkKey(ref)} offset=$offset",
                )
                break
            }
            offset = end
        }
        // Clearing the id lets a later request with the same id be served normally.
        session.keys.remove(requestId)
        if (sentBytes > 0L) {
            // Only bytes actually queued are reported, so an abandoned response reports a partial
            // count.
            onBytesSent(sentBytes)
        }
    }

    fun handleConnectionFailure(stage: String, session: PeerSession, error: String?) {
        Log.d(TAG, "p2p $stage failed peer=${session.peerId} error=${error ?: "unknown"}")
        // Passing the session means a newer session for the same peer id is left open.
        closePeer(session.peerId, notifySignal = false, expectedSession = session)
    }

    private fun closePeerIfStuck(peerId: String, session: PeerSession) {
        // Runs from the connect timeout; an OPEN channel means the connection succeeded.
        if (channelState(session) != DataChannel.State.OPEN) {
            closePeer(peerId, notifySignal = false, expectedSession = session)
        }
    }

    fun completeRequest(requestId: String, value: ByteArray?) {
        // Removing first makes a second completion for the same id a no-op.
        val request = pendingRequests.remove(requestId) ?: return
        request.data = value
        request.done.countDown()
    }

    fun recordPeerHave(session: PeerSession, segments: List<SegmentRef>) {
        val now = System.currentTimeMillis()
        for (segment in segments) {
            // A repeated advertisement overwrites the entry and renews its lastSeenAt, which keeps
            // it inside the TTL.
            session.candidates[segment.key()] = SegmentInventoryEntry(segment, now)
        }
        if (segments.isNotEmpty()) {
            Log.d(
                TAG,
                "peer have peer=${session.peerId} segments=${segments.joinToString(",") { chunkKey(it) }} open=${channelState(session) == DataChannel.State.OPEN}",
            )
        }
    }

    /**
     * Example: 200000 bytes received over 1000 ms of latency gives 200 * 20 = 4000; successCount 2
     * adds 600; an advert 30 s old adds 90; failureStreak 1 subtracts 120, for 4570. A peer in
     * cooldown loses another 10000.
     */
    private fun peerScore(session: PeerSession, entry: SegmentInventoryEntry, now: Long): Double {
        val connectivity = if (session.totalLatencyMs > 0) {
            session.bytesReceived.toDouble() / session.totalLatencyMs.toDouble()
        } else {
            0.0
        }
        // Freshness falls by one point per second of age and reaches 0 once the advert is 120 s
        // old.
        val freshness = (120_000L - (now - entry.lastSeenAt)).coerceAtLeast(0L).toDouble() / 1000.0
        val successScore = session.successCount * 300.0
        val failureScore = session.failureStreak * 120.0
        return connectivity * 20.0 + successScore + freshness - failureScore - if (session.deadlineMs > now) 10_000.0 else 0.0
    }

    /**
     * Reports CLOSED when there is no channel, or the closing fallback when the tracked call does
     * not run.
     */
    fun channelState(session: PeerSession): DataChannel.State = session.runTrackedCall(DataChannel.State.CLOSED) { dataChannel?.state() ?: DataChannel.State.CLOSED }

    fun resetPeerState(session: PeerSession) {
        // Clears the in-progress response bookkeeping for the session.
        session.activeRequestId = null
        session.responseSize = 0
        session.responseParts = 0
        session.receivedParts.clear()
    }

    fun resetPeerIfMatch(session: PeerSession, requestId: String?) {
        synchronized(session.monitor) {
            // A null requestId resets unconditionally; otherwise only the matching active request
            // is cleared, under the session's monitor.
            if (requestId == null || session.activeRequestId == requestId) {
                resetPeerState(session)
            }
        }
    }

    /**
     * Each penalty raises failureStreak, which lowers peerScore, and bars the peer from selection for
     * PEER_COOLDOWN_MS (15 s) while others are available.
     */
    fun penalizePeer(session: PeerSession) {
        session.failureStreak++
        session.deadlineMs = System.currentTimeMillis() + PEER_COOLDOWN_MS
    }

    /**
     * Installs the channel and a new observer on the session. If the tracked call returns false,
     * the channel is not kept, so it is closed and disposed on the send executor.
     */
    fun closeChannel(session: PeerSession, channel: DataChannel?) {
        val observer = DataChannelObserver(this, session)
        if (!session.runTrackedCall(false) {
                dataChannel = channel
                channel?.registerObserver(observer)
                true
            }
        ) {
            if (channel != null) {
                SendExecutorHolder.executor.execute {
                    channel.close()
                    channel.dispose()
                }
            }
        }
    }

    /**
     * With an expected session, queued candidates are dropped only if that exact session was
     * removed. notifySignal true keeps them.
     */
    fun closePeer(targetPeerId: String, notifySignal: Boolean = false, expectedSession: PeerSession? = null) {
        val removed = removePeer(targetPeerId, expectedSession)
        if (!notifySignal && (expectedSession == null || removed != null)) {
            pendingCandidates.remove(targetPeerId)
        }
    }

    private fun removePeer(peerId: String, expectedSession: PeerSession?): PeerSession? = if (expectedSession == null) {
        peers.remove(peerId)
    } else {
        // remove(key, value) removes the entry only if the map still maps the id to this session.
        if (peers.remove(peerId, expectedSession)) expectedSession else null
    }?.also { session ->
        session.timeoutTask?.cancel(false)
        session.timeoutTask = null
        resetPeerIfMatch(session, null)
        // Fetches waiting on this peer complete with null and do not wait for their own timeouts.
        val pending = pendingRequests.filterValues { it.session === session }.keys.toList()
        for (pendingId in pending) {
            completeRequest(pendingId, null)
        }
        var release = false
        synchronized(session.stateLock) {
            // closing is set only once, so a second removal of the same session skips the release.
            if (session.closing) return@also
            session.closing = true
            // With tracked calls still active, nothing is released here.
            if (session.activeCount == 0) {
                release = true
            }
        }
        // Native objects are released only when no tracked call is still using them.
        if (release) {
            val channel = session.dataChannel
            val pc = session.peerConnection
            if (channel != null || pc != null) {
                // Close and dispose run on the send executor thread, away from the caller's
                // thread.
                SendExecutorHolder.executor.execute {
                    channel?.close()
                    channel?.dispose()
                    pc?.close()
                    pc?.dispose()
                }
            }
            // The session's fields are cleared at once, so channelState reports CLOSED even before
            // disposal finishes.
            session.dataChannel = null
            session.peerConnection = null
        }
    }

    /**
     * Keeps the input order. Segments the filter rejects are also removed from the local
     * inventory, so they are not re-announced on reconnect.
     */
    private fun validSegments(segments: List<SegmentRef>): List<SegmentRef> {
        if (segments.isEmpty()) return emptyList()
        val validList = segments.filter(segmentFilter)
        if (validList.size != segments.size) {
            val allowed = validList.mapTo(LinkedHashSet()) { it.key() }
            synchronized(localSegments) {
                for (segment in segments) {
                    if (segment.key() !in allowed) localSegments.remove(segment.key())
                }
            }
        }
        return validList
    }

    fun sendText(session: PeerSession, text: String): Boolean {
        // The final false marks a text frame, unlike the binary response chunks.
        val data = DataChannel.Buffer(ByteBuffer.wrap(text.toByteArray(StandardCharsets.UTF_8)), false)
        return session.runTrackedCall(false) { dataChannel?.send(data) ?: false }
    }

    fun sendHave(session: PeerSession, segments: List<SegmentRef>) {
        // Checked before filtering, so a closed peer does not trigger the filter's inventory
        // pruning.
        if (channelState(session) != DataChannel.State.OPEN) return
        val valid = validSegments(segments)
        if (valid.isEmpty()) return
        val message = JSONObject()
            .put("kind", "have")
            .put("segments", AppInitializer.encodeSegments(valid))
            .toString()
        sendText(session, message)
    }

    companion object {
        private const val TAG = "PeldeRia"
        /**
         * Cap on the local inventory advertised to the tracker and peers.
         */
        private const val MAX_LOCAL_SEGMENTS = 48
        private const val MAX_PENDING_CANDIDATES = 64
        /**
         * Peer advertisements older than 4 minutes are ignored and pruned.
         */
        private const val CANDIDATE_TTL_MS = 240_000L
        private const val PEER_COOLDOWN_MS = 15_000L
        /**
         * Size of each binary chunk in a segment response.
         */
        private const val RESPONSE_CHUNK_BYTES = 16384
        private const val RESPONSE_MAX_BUFFER_WAIT_MS = 3000L
        private const val RESPONSE_MAX_BUFFERED_BYTES = 1_000_000L

        @Volatile
        private var initialized = false

        @Volatile
        private var sharedFactory: PeerConnectionFactory? = null
        private val initLock = Any()

        fun initFactory(context: Context) {
            // Double-checked under initLock so initialize runs once per process, with the
            // application context.
            if (initialized) return
            synchronized(this.initLock) {
                if (initialized) return
                PeerConnectionFactory.initialize(
                    PeerConnectionFactory.InitializationOptions
                        .builder(context.applicationContext)
                        .createInitializationOptions(),
                )
                initialized = true
            }
        }

        /**
         * For example, "segment:chunk:7" and "chunk:7" both become "7"; it is used for log text.
         */
        fun chunkKey(ref: SegmentRef): String = ref.key().removePrefix("segment:").removePrefix("chunk:")

        // The comparator's static form, with the manager first.
        @JvmStatic
        fun peerScore(owner: PeerManager, session: PeerSession, entry: SegmentInventoryEntry, now: Long): Double =
            owner.peerScore(session, entry, now)

        /** Drops the segments a peer advertised more than CANDIDATE_TTL_MS ago, as peer selection does. */
        fun refreshAvailability(session: PeerSession) {
            val cutoff = System.currentTimeMillis() - CANDIDATE_TTL_MS
            session.candidates.entries.removeIf { it.value.lastSeenAt < cutoff }
        }
    }
}
