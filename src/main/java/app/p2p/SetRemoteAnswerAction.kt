/*
 * Builds an ANSWER description from raw SDP text and sets it as the session's remote description.
 * A CreateOfferObserver of kind 0 then adds the ICE candidates queued for that peer.
 */
package app.p2p

class SetRemoteAnswerAction : () -> Any {
    private val session: app.p2p.PeerSession
    private val sdp: String
    private val manager: app.p2p.PeerManager
    constructor(manager: PeerManager, session: PeerSession, sdp: String) {
        this.session = session
        this.sdp = sdp
        this.manager = manager
    }
    override fun invoke(): Any {
        session.peerConnection?.setRemoteDescription(
            CreateOfferObserver(0, session, manager),
            org.webrtc.SessionDescription(org.webrtc.SessionDescription.Type.ANSWER, sdp)
        )
        return Unit
    }
}
