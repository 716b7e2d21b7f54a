/*
 * Receives data channel traffic from one peer and routes it into the shared PeerManager. Text
 * frames are JSON messages: requests go to the manager's executor, "pending" extends a deadline,
 * "have" updates the peer's segment inventory, "response" announces a payload, and "miss" fails a
 * request. Binary frames carry that payload and are gathered in the session's per-response fields
 * under session.monitor until the announced size and part count are reached. Requests are
 * completed outside the monitor. State changes either start the peer on OPEN or close it on
 * CLOSED.
 */
package app.p2p

import android.util.Log
import app.AppInitializer
import app.bridge.TaskRunnable
import org.json.JSONObject
import org.webrtc.DataChannel

class DataChannelObserver(
    private val manager: PeerManager,
    private val session: PeerSession
) : DataChannel.Observer {
    override fun onBufferedAmountChange(amount: Long) = Unit

    override fun onMessage(buffer: DataChannel.Buffer) {
        // Reading the remaining bytes drains the buffer, so the bytes are copied before anything
        // else looks at it.
        val bytes = ByteArray(buffer.data.remaining())
        buffer.data.get(bytes)
        // Binary frames are parts of the response announced by the last "response" message.
        if (buffer.binary) {
            // Collect the parts of the announced response and join them once all have arrived.
            var completed: Pair<String, ByteArray?>? = null
            synchronized(session.monitor) {
                // A binary frame with no announced response, or with size or part count unset, is
                // dropped without a reply.
                val requestId = session.activeRequestId ?: return@synchronized
                val parts = session.responseParts
                val size = session.responseSize
                if (parts <= 0 || size < 0) {
                    return@synchronized
                }

                val pending = manager.pendingRequests[requestId]
                // Parts arriving for a request that is gone or was sent to another peer reset this
                // peer and complete nothing.
                if (pending == null || pending.session !== session) {
                    manager.resetPeerState(session)
                    return@synchronized
                }

                // Each arriving part extends the request deadline, so a slow but steady transfer
                // does not time out.
                pending.deadlineMs = System.currentTimeMillis() + pending.timeoutMs
                session.receivedParts.add(bytes)
                // The total is recomputed over all parts so far. Example: announced size 10 in 3
                // parts, with parts of 4, 4 and 2, gives 10 after the third, which passes both
                // checks below.
                val received = session.receivedParts.sumOf { it.size.toLong() }
                // Any excess fails at once without waiting for the part count. With parts of 4, 4
                // and 4, the third brings the total to 12 > 10.
                if (received > size) {
                    manager.resetPeerState(session)
                    completed = requestId to null
                    return@synchronized
                }
                if (session.receivedParts.size < parts) {
                    return@synchronized
                }
                // All parts are here but the total is wrong. With parts of 3, 3 and 3, the total
                // is 9 ≠ 10, so the request fails with null.
                if (received != size.toLong()) {
                    manager.resetPeerState(session)
                    completed = requestId to null
                    return@synchronized
                }

                // Parts are copied in arrival order into one array of the announced size.
                val merged = ByteArray(size)
                var offset = 0
                session.receivedParts.forEach { part ->
                    if (offset + part.size > size) {
                        manager.resetPeerState(session)
                        completed = requestId to null
                        return@synchronized
                    }
                    System.arraycopy(part, 0, merged, offset, part.size)
                    offset += part.size
                }
                manager.resetPeerState(session)
                completed = requestId to if (offset == size) merged else null
            }
            // The request is completed only after the monitor is released, so completeRequest
            // never runs while session.monitor is held.
            completed?.let { (requestId, merged) ->
                if (merged == null) {
                    // On failure the segment is removed from this peer's candidates before the
                    // request completes with null.
                    manager.pendingRequests[requestId]?.let { pending ->
                        pending.segment.let { session.candidates.remove(it.key()) }
                    }
                }
                manager.completeRequest(requestId, merged)
            }
            return
        }

        // Frames that are not valid UTF-8 JSON are ignored.
        val msg = try {
            JSONObject(String(bytes, Charsets.UTF_8))
        } catch (_: Exception) {
            return
        }
        when (msg.optString("kind")) {
            "request" -> {
                // Requests are served on the executor, not on the channel callback thread. Nothing
                // is submitted once the manager is closed or the executor is shut down, and a
                // rejected submission is dropped.
                if (!manager.closed && !manager.executor.isShutdown) {
                    try {
                        manager.executor.execute(TaskRunnable(session, manager, msg, 12))
                    } catch (_: Throwable) {
                    }
                }
            }
            "pending" -> {
                // A keep-alive only extends the deadline. An unknown requestId is ignored.
                manager.pendingRequests[msg.optString("requestId")]?.let { it.deadlineMs = System.currentTimeMillis() + it.timeoutMs }
            }
            "have" -> {
                // A "have" without a segments array records an empty list for the peer.
                val segmentsJson = msg.optJSONArray("segments")
                val segments = if (segmentsJson != null) AppInitializer.parseSegments(segmentsJson) else emptyList()
                manager.recordPeerHave(session, segments)
            }
            "response" -> {
                val requestId = msg.optString("requestId")
                val pending = manager.pendingRequests[requestId]
                if (pending == null || pending.session !== session) {
                    return
                }
                pending.deadlineMs = System.currentTimeMillis() + pending.timeoutMs
                // optInt falls back to -1 when a field is missing. A size of 0 is accepted, but at
                // least one part is required.
                val size = msg.optInt("size", -1)
                val parts = msg.optInt("parts", -1)
                if (size < 0 || parts < 1) {
                    pending.segment.let { session.candidates.remove(it.key()) }
                    manager.resetPeerIfMatch(session, requestId)
                    manager.completeRequest(requestId, null)
                    return
                }
                var previousRequestId: String? = null
                // A new announcement replaces any response still being collected and drops its
                // parts gathered so far.
                synchronized(session.monitor) {
                    previousRequestId = session.activeRequestId
                    session.activeRequestId = requestId
                    session.responseSize = size
                    session.responseParts = parts
                    session.receivedParts.clear()
                }
                // A previous request that is still unfinished completes with null. A repeated
                // announcement with the same id does not fail itself.
                previousRequestId?.takeIf { it != requestId }?.let { stale ->
                    Log.d("PeldeRia", "peer sent overlapping P2P responses; falling back for previous request peer=${session.peerId}")
                    manager.completeRequest(stale, null)
                }
            }
            "miss" -> {
                // A miss fails the request, drops the segment from the peer's candidates and
                // penalizes the peer. A miss for a request sent to another peer is ignored.
                val requestId = msg.optString("requestId")
                manager.resetPeerIfMatch(session, requestId)
                if (manager.pendingRequests[requestId]?.session !== session) return
                manager.pendingRequests[requestId]?.let { pending ->
                    pending.session.candidates.remove(pending.segment.key())
                    manager.penalizePeer(pending.session)
                }
                manager.completeRequest(requestId, null)
            }
            "cancel" -> session.keys.add(msg.optString("requestId"))
        }
    }

    override fun onStateChange() {
        val state = manager.channelState(session)
        Log.d("PeldeRia", "data channel peer=${session.peerId} state=$state openPeers=${manager.hasOpenPeer()}")
        when (state) {
            DataChannel.State.OPEN -> {
                // Once open, the pending timeout task is cancelled without interrupting it.
                session.timeoutTask?.cancel(false)
                session.timeoutTask = null
                session.runTrackedCall(Unit, PeerStatsLambda(2, session, manager))
                // The refs are copied under the localSegments lock, so sendHave works on a
                // snapshot and does not hold that lock.
                val refs = synchronized(manager.localSegments) { manager.localSegments.values.map { it.ref } }
                manager.sendHave(session, refs)
            }
            DataChannel.State.CLOSED -> manager.closePeer(session.peerId, false, session)
            else -> Unit
        }
    }
}
