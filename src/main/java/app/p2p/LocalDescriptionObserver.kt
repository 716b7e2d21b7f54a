/*
 * Completes the local side of SDP negotiation. After the description has been applied, it sends a
 * JSON message with type, contentId, the target peer id and the SDP text through the manager's
 * signaling channel. Failure handling and the step label belong to SdpCallback through the
 * superclass constructor.
 */
package app.p2p

import org.json.JSONObject
import org.webrtc.SessionDescription

/**
 * Signals the SDP only after setLocalDescription succeeds, so a description that failed locally is
 * never sent. Kind 0 sends an answer to peerId. Kind 1 sends an offer to the session's peer.
 */
class LocalDescriptionObserver : app.p2p.SdpCallback {
    private val kind: Int
    private val manager: app.p2p.PeerManager
    private val target: Any
    private val description: org.webrtc.SessionDescription
    constructor(session: PeerSession, manager: PeerManager, description: SessionDescription) : super(
        manager,
        session,
        "offer setLocalDescription"
    ) {
        this.kind = 1
        this.manager = manager
        // target holds either the session or a peer id string. The constructor used fixes the
        // kind, so the cast in onSetSuccess matches what was stored.
        this.target = session
        this.description = description
    }
    constructor(manager: PeerManager, session: PeerSession, peerId: String, description: SessionDescription) : super(
        manager,
        session,
        "answer setLocalDescription"
    ) {
        this.kind = 0
        this.manager = manager
        // For answers the recipient is the peerId passed in, not read from the session.
        this.target = peerId
        this.description = description
    }
    override fun onSetSuccess() {
        when (kind) {
            0 -> manager.signaling.send(
                JSONObject()
                    .put("type", "answer")
                    .put("contentId", manager.contentId)
                    .put("to", target as String)
                    .put("payload", JSONObject().put("sdp", description.description))
            )
            else -> manager.signaling.send(
                JSONObject()
                    .put("type", "offer")
                    .put("contentId", manager.contentId)
                    .put("to", (target as PeerSession).peerId)
                    .put("payload", JSONObject().put("sdp", description.description))
            )
        }
    }
}
