/*
 * Handles two SDP callbacks chosen by kind. Kind 0 follows answer creation and queues a
 * SetDescriptionAction that applies the answer locally and then signals it to peerId. Kind 1
 * follows applying a remote offer: it flushes ICE candidates queued for the session's peer and
 * then queues creation of the answer.
 */
package app.p2p

class RemoteDescriptionObserver : app.p2p.SdpCallback {
    private val kind: Int
    private val manager: app.p2p.PeerManager
    private val session: app.p2p.PeerSession
    private val peerId: String
    constructor(manager: PeerManager, session: PeerSession, peerId: String, kind: Int) : super(
        manager,
        session,
        if (kind == 1) "offer setRemoteDescription" else "answer create"
    ) {
        this.kind = kind
        this.manager = manager
        this.session = session
        this.peerId = peerId
    }
    override fun onCreateSuccess(description: org.webrtc.SessionDescription) {
        when (kind) {
            0 -> session.runTrackedCall(Unit, SetDescriptionAction(session, description, manager, peerId, 0))
            else -> super.onCreateSuccess(description)
        }
    }

    override fun onSetSuccess() {
        when (kind) {
            1 -> {
                // The candidate batch is queued before the answer step, so the queued calls add
                // the candidates first.
                manager.pendingCandidates.remove(session.peerId)?.let { candidates ->
                    session.runTrackedCall(Unit, AddIceCandidatesAction(session, candidates))
                }
                session.runTrackedCall(Unit, CreateAnswerAction(manager, session, peerId))
            }
        }
    }
}
