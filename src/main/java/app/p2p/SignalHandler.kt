/*
 * Turns tracker signaling envelopes into peer-manager actions and answers the session's segment
 * and metrics queries from its cache, in-flight latches and counters. Tracker envelopes are
 * ignored while the session has no peer manager or that manager is closed. Each recognized type
 * updates the peer counts, adds or closes peers, records which segments a peer holds, or hands SDP
 * and ICE data to a peer through its tracked-call helper. A segment lookup can block the calling
 * thread for up to ten seconds while another download of the same key finishes.
 */
package app.p2p

import android.util.Log
import app.util.segmentRefFromJson
import app.util.segmentRefsFromJson
import org.json.JSONObject
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription
import java.util.concurrent.TimeUnit

/**
 * Shared callback of [HlsP2pSession]; [kind] selects the job: 0 handles tracker envelopes,
 * 1 looks up segment bytes, 2 checks segment availability, 3 counts uploaded bytes and
 * any other value counts peer connections.
 */
class SignalHandler(
    val session: HlsP2pSession,
    val kind: Int
) : (Any?) -> Any? {

    /**
     * The input is cast according to kind, so a value of the wrong type throws ClassCastException.
     * Kind 1 returns a ByteArray or null, kind 2 returns a Boolean, and every other kind returns
     * Unit.
     */
    override fun invoke(input: Any?): Any? {
        return when (this.kind) {
            0 -> {
                val envelope = input as JSONObject
                val manager = this.session.peerManager
                // Envelopes of an unknown type match no branch and leave the manager untouched.
                if (manager != null && !manager.closed) {
                    when (envelope.optString("type")) {
                        "peer_join" -> {
                            val from = envelope.optString("from")
                            // A join with no sender, or one that echoes the local peer id, is
                            // ignored.
                            val peerId = if (from.isBlank() || from == manager.localPeerId) null else from
                            if (peerId != null) {
                                val payload = envelope.optJSONObject("payload")
                                // The count rises by at least one and never drops below the
                                // tracker's figure. Local 3 with payload 2 gives 4, and payload 7
                                // gives 7. A missing payload counts as 1.
                                manager.totalPeers = maxOf(
                                    manager.totalPeers + 1,
                                    payload?.optInt("totalPeers", 1) ?: 1
                                )
                                // null is passed when the tracker sends no maxPeers.
                                manager.updateMaxPeers(
                                    if (payload != null && payload.has("maxPeers")) payload.optInt("maxPeers") else null
                                )
                                Log.d("PeldeRia", "peer_join from=$peerId")
                                // The addPeer flags differ by message: joins pass all false, list
                                // entries pass only the first as true, and holders and offers pass
                                // all true.
                                manager.addPeer(peerId, false, false, false)
                            }
                        }

                        "peer_list" -> {
                            val payload = envelope.optJSONObject("payload")
                            if (payload != null) {
                                val peers = payload.optJSONArray("peers")
                                if (peers != null) {
                                    // Without a totalPeers field the count defaults to the list
                                    // length plus one and never falls below 1; four listed peers
                                    // give 5.
                                    manager.totalPeers = maxOf(1, payload.optInt("totalPeers", peers.length() + 1))
                                    manager.updateMaxPeers(
                                        if (payload.has("maxPeers")) payload.optInt("maxPeers") else null
                                    )
                                    Log.d("PeldeRia", "peer_list received: " + peers.length() + " peer(s)")
                                    // Only the first peerLimit() entries are added, in list order.
                                    // A limit of zero or less makes the loop range empty.
                                    val count = minOf(peers.length(), manager.peerLimit())
                                    for (index in 0 until count) {
                                        val peerId = peers.optString(index)
                                        if (!peerId.isBlank()) {
                                            manager.addPeer(peerId, true, false, false)
                                        }
                                    }
                                }
                            }
                        }

                        "peer_leave" -> {
                            val from = envelope.optString("from")
                            if (!from.isBlank()) {
                                // The count drops even for an unknown sender but stays at least 1,
                                // so 1 remains 1.
                                manager.totalPeers = maxOf(1, manager.totalPeers - 1)
                                Log.d("PeldeRia", "peer_leave from=" + from + " knownPeersBefore=" + manager.peers.size)
                                val peer = manager.peers[from]
                                // A peer whose data channel is still OPEN is kept. An unknown id
                                // gives null here, so closePeer is still called for it.
                                if ((if (peer != null) manager.channelState(peer) else null) != DataChannel.State.OPEN) {
                                    manager.closePeer(from)
                                }
                            }
                        }

                        "have_segment" -> {
                            val from = envelope.optString("from")
                            if (!from.isBlank() && from != manager.localPeerId) {
                                val segmentsJson = envelope.optJSONObject("payload")?.optJSONArray("segments")
                                val segments = if (segmentsJson != null) segmentRefsFromJson(segmentsJson) else emptyList()
                                var peer = manager.peers[from]
                                // An unknown sender that announces an empty list is not added, and
                                // its message is dropped.
                                if (peer == null && segments.isNotEmpty()) {
                                    Log.d(
                                        "PeldeRia",
                                        "segment holder discovered through tracker peer=" + from + " segments=" +
                                            segments.joinToString(",", transform = PeerMapper(manager, 1))
                                    )
                                    manager.addPeer(from, true, true, true)
                                    peer = manager.peers[from]
                                }
                                if (peer != null) {
                                    manager.recordPeerHave(peer, segments)
                                }
                            }
                        }

                        "answer" -> {
                            val from = envelope.optString("from")
                            if (!from.isBlank()) {
                                // optString gives an empty string when sdp is absent, so only a
                                // missing payload yields null; an empty SDP still reaches the
                                // action.
                                val sdp = envelope.optJSONObject("payload")?.optString("sdp")
                                if (sdp != null) {
                                    val peer = manager.peers[from]
                                    // An answer from an unknown peer is dropped, whereas ICE
                                    // candidates from unknown peers are queued.
                                    if (peer != null) {
                                        peer.runTrackedCall(Unit, SetRemoteAnswerAction(manager, peer, sdp))
                                    }
                                }
                            }
                        }

                        "ice" -> {
                            val from = envelope.optString("from")
                            if (!from.isBlank()) {
                                val candidateJson = envelope.optJSONObject("payload")?.optJSONObject("candidate")
                                if (candidateJson != null) {
                                    val sdp = candidateJson.optString("candidate")
                                    if (!sdp.isBlank()) {
                                        // A missing sdpMid becomes an empty string and a missing
                                        // sdpMLineIndex becomes 0.
                                        val candidate = IceCandidate(
                                            candidateJson.optString("sdpMid"),
                                            candidateJson.optInt("sdpMLineIndex"),
                                            sdp
                                        )
                                        val peer = manager.peers[from]
                                        if (peer == null) {
                                            // Candidates that arrive before their peer exists are
                                            // queued under the sender's id.
                                            manager.queuePendingCandidate(from, candidate)
                                        } else if (!peer.runTrackedCall(false, AddIceCandidatesAction(peer, candidate))) {
                                            // Not applied yet, keep it for later.
                                            manager.queuePendingCandidate(from, candidate)
                                        }
                                    }
                                }
                            }
                        }

                        "offer" -> {
                            val from = envelope.optString("from")
                            if (!from.isBlank()) {
                                // When the limit is zero or less, totalPeers is raised to at least
                                // 2 and updateMaxPeers is called with null before the offer is
                                // handled.
                                if (manager.peerLimit() <= 0) {
                                    manager.totalPeers = maxOf(manager.totalPeers, 2)
                                    manager.updateMaxPeers(null)
                                }
                                // Any existing connection to the same sender is closed, with the
                                // extra argument true, so the offer always gets a fresh peer.
                                if (manager.peers.containsKey(from)) {
                                    manager.closePeer(from, true)
                                }
                                manager.addPeer(from, false, true, true)
                                val peer = manager.peers[from]
                                if (peer != null) {
                                    val sdp = envelope.optJSONObject("payload")?.optString("sdp")
                                    if (sdp != null) {
                                        val description = SessionDescription(SessionDescription.Type.OFFER, sdp)
                                        peer.runTrackedCall(Unit, SetDescriptionAction(peer, description, manager, from, 1))
                                    }
                                }
                            }
                        }

                        "need_segment" -> {
                            val payload = envelope.optJSONObject("payload")
                            if (payload != null) {
                                val segmentJson = payload.optJSONObject("segment")
                                if (segmentJson != null) {
                                    // A null result from segmentRefFromJson skips the whole
                                    // envelope.
                                    val ref = segmentRefFromJson(segmentJson)
                                    if (ref != null) {
                                        val holders = payload.optJSONArray("peers")
                                        if (holders != null) {
                                            Log.d(
                                                "PeldeRia",
                                                "segment holders received from tracker segment=" +
                                                    PeerManager.chunkKey(ref) + " holders=" + holders.length()
                                            )
                                            for (index in 0 until holders.length()) {
                                                val peerId = holders.optString(index)
                                                // Each holder other than the local peer is added if
                                                // unknown, then recorded as holding this one
                                                // segment.
                                                if (!peerId.isBlank() && peerId != manager.localPeerId) {
                                                    var peer = manager.peers[peerId]
                                                    if (peer == null) {
                                                        manager.addPeer(peerId, true, true, true)
                                                        peer = manager.peers[peerId]
                                                    }
                                                    if (peer != null) {
                                                        manager.recordPeerHave(peer, listOf(ref))
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                Unit
            }

            1 -> {
                val ref = input as SegmentRef
                val key = ref.key()
                // A cache hit returns its bytes at once without touching the latches.
                val bytes = this.session.segmentCache.get(key)
                if (bytes == null) {
                    // Wait for a download of the same segment that is still running.
                    val latch = this.session.inFlightLatches[key]
                    if (latch != null) {
                        try {
                            // The await result is ignored. Whether the latch opened or ten seconds
                            // passed, the cache is read again, so a download that timed out or
                            // failed yields null.
                            latch.await(10000L, TimeUnit.MILLISECONDS)
                            return this.session.segmentCache.get(key)
                        } catch (e: InterruptedException) {
                            // After an interrupt the flag is restored and null is returned without
                            // reading the cache again.
                            Thread.currentThread().interrupt()
                        }
                    }
                    null
                } else {
                    bytes
                }
            }

            2 -> {
                val ref = input as SegmentRef
                val cache = this.session.segmentCache
                val key = ref.key()
                // Reads entries under the cache's own lock.
                val cached = synchronized(cache) {
                    cache.entries.containsKey(key)
                }
                // The result is true when the key is cached or a download for it is in flight. The
                // latch map is read outside the cache lock, so each check reflects its own moment.
                cached || this.session.inFlightLatches.containsKey(ref.key())
            }

            3 -> {
                // Double or Float inputs are truncated by toLong, so 12.7 adds 12.
                this.session.metrics.p2pUploadBytes.addAndGet((input as Number).toLong())
                Unit
            }

            else -> {
                // Every call counts one connection. Only true also counts a relayed one.
                val relayed = input as Boolean
                val stats = this.session.metrics
                stats.peerConnections.incrementAndGet()
                if (relayed) {
                    stats.relayPeerConnections.incrementAndGet()
                }
                Unit
            }
        }
    }
}
