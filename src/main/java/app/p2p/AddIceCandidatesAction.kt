/*
 * Wraps one or several ICE candidates in a no-argument function that adds them to the session's
 * peer connection when invoked. The constructor used sets the mode that tells invoke whether the
 * payload is a list or a single candidate.
 */
package app.p2p

class AddIceCandidatesAction : () -> Any {
    private val mode: Int
    private val session: app.p2p.PeerSession
    private val payload: Any
    constructor(session: app.p2p.PeerSession, candidates: List<org.webrtc.IceCandidate>) {
        this.mode = 0
        this.session = session
        this.payload = candidates
    }
    constructor(session: app.p2p.PeerSession, candidate: org.webrtc.IceCandidate) {
        this.mode = 1
        this.session = session
        this.payload = candidate
    }
    override fun invoke(): Any =
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val candidates = payload as List<org.webrtc.IceCandidate>
                // Loops over a copy, so changes to the caller's list during the loop do not
                // disturb it. Without a peer connection every candidate is skipped.
                candidates.toList().forEach { candidate ->
                    session.peerConnection?.addIceCandidate(candidate)
                }
            }
            else -> session.peerConnection?.addIceCandidate(payload as org.webrtc.IceCandidate) == true
        }
}
