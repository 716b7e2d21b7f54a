/*
 * Handles two SDP callbacks chosen by kind. Kind 1 follows offer creation and queues a
 * CreateAnswerAction that sets the offer as the local description. Kind 0 follows setting a remote
 * answer and flushes the ICE candidates queued for that peer. The label given to SdpCallback names
 * the step.
 */
package app.p2p

class CreateOfferObserver : app.p2p.SdpCallback {
    private val kind: Int
    private val session: app.p2p.PeerSession
    private val manager: app.p2p.PeerManager
    constructor(kind: Int, session: PeerSession, manager: PeerManager) : super(
        manager,
        session,
        if (kind == 1) "offer create" else "answer setRemoteDescription"
    ) {
        this.kind = kind
        this.session = session
        this.manager = manager
    }
    override fun onCreateSuccess(description: org.webrtc.SessionDescription) {
        when (kind) {
            1 -> session.runTrackedCall(Unit, CreateAnswerAction(session, manager, description))
            else -> super.onCreateSuccess(description)
        }
    }

    override fun onSetSuccess() {
        when (kind) {
            0 -> {
                // Removing the queued batch hands it over exactly once, so a repeated success
                // callback finds nothing to add.
                manager.pendingCandidates.remove(session.peerId)?.let { candidates ->
                    session.runTrackedCall(Unit, AddIceCandidatesAction(session, candidates))
                }
            }
        }
    }
}
