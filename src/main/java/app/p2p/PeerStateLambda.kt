/*
 * Reports the peer's data channel state, treating a missing channel, or one whose state() throws
 * IllegalStateException, as CLOSED.
 */
package app.p2p

import org.webrtc.DataChannel

class PeerStateLambda(private val peer: PeerSession, private val owner: PeerManager) : () -> DataChannel.State {
  override fun invoke(): DataChannel.State =
    peer.dataChannel
      ?.let { dc ->
        try {
          dc.state()
        } catch (_: IllegalStateException) {
          DataChannel.State.CLOSED
        }
      }
      ?: DataChannel.State.CLOSED
}
