/*
 * Stores a data channel on the session and attaches the observer that handles its messages and
 * state changes, then returns true.
 */
package app.p2p

import org.webrtc.DataChannel

class RegisterChannelAction(
    private val session: app.p2p.PeerSession,
    private val channel: DataChannel,
    private val observer: DataChannelObserver
) : () -> Any {
    override fun invoke(): Any {
        session.dataChannel = channel
        channel.registerObserver(observer)
        return true
    }
}
