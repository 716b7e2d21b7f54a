/*
 * Sends one buffer over the session's data channel. It returns false when there is no channel,
 * when the send is refused, or when the channel throws IllegalStateException.
 */
package app.p2p

import org.webrtc.DataChannel

class SendBufferAction(
    private val session: app.p2p.PeerSession,
    private val manager: app.p2p.PeerManager,
    private val buffer: DataChannel.Buffer
) : () -> Any {
    override fun invoke(): Any {
        return try {
            session.dataChannel?.send(buffer) == true
        } catch (_: IllegalStateException) {
            false
        }
    }
}
