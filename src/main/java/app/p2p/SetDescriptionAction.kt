/*
 * Applies an SDP description to the session's peer connection. Mode 0 sets it as local, and a
 * LocalDescriptionObserver then signals it as an answer to peerId. Any other mode sets it as
 * remote, and a RemoteDescriptionObserver of kind 1 then flushes queued candidates and goes on to
 * create an answer.
 */
package app.p2p

import org.webrtc.SessionDescription

class SetDescriptionAction : () -> Any {
    private val session: app.p2p.PeerSession
    private val description: org.webrtc.SessionDescription
    private val manager: app.p2p.PeerManager
    private val peerId: String
    private val mode: Int
    constructor(session: PeerSession, description: SessionDescription, manager: PeerManager, peerId: String, mode: Int) {
        this.mode = mode
        this.session = session
        this.description = description
        this.manager = manager
        this.peerId = peerId
    }
    override fun invoke(): Any {
        when (mode) {
            0 -> session.peerConnection?.setLocalDescription(
                LocalDescriptionObserver(manager, session, peerId, description),
                description
            )
            else -> session.peerConnection?.setRemoteDescription(
                RemoteDescriptionObserver(manager, session, peerId, 1),
                description
            )
        }
        // The return value carries no result; progress is reported only through the observers.
        return Unit
    }
}
