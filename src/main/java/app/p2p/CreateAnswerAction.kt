/*
 * Runs one step of SDP negotiation on the session's peer connection. Mode 0 creates an answer, and
 * a RemoteDescriptionObserver passes the result on to be set locally for peerId. Mode 1 applies an
 * already created offer as the local description, and a LocalDescriptionObserver signals it after
 * it is set.
 */
package app.p2p

import org.webrtc.MediaConstraints
import org.webrtc.SessionDescription

class CreateAnswerAction : () -> Any {
    private val mode: Int
    private val session: app.p2p.PeerSession
    private val manager: app.p2p.PeerManager
    private val payload: Any
    constructor(manager: PeerManager, session: PeerSession, peerId: String) {
        this.mode = 0
        this.session = session
        this.manager = manager
        this.payload = peerId
    }
    constructor(session: PeerSession, manager: PeerManager, description: SessionDescription) {
        this.mode = 1
        this.session = session
        this.manager = manager
        this.payload = description
    }
    override fun invoke(): Any {
        when (mode) {
            0 -> session.peerConnection?.createAnswer(
                RemoteDescriptionObserver(manager, session, payload as String, 0),
                MediaConstraints()
            )
            else -> session.peerConnection?.setLocalDescription(
                LocalDescriptionObserver(session, manager, payload as SessionDescription),
                payload as SessionDescription
            )
        }
        // Always returns Unit; the result of negotiation only arrives later through the observer
        // callbacks.
        return Unit
    }
}
