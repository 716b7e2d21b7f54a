/*
 * Runs one peer action picked by kind. Kind 0 returns the data channel's buffered amount, or 0
 * when the channel is missing or throws. Kind 1 starts an offer, any other value requests stats,
 * and both of those return Unit.
 */
package app.p2p

import app.bridge.ForwardingAdapter
import org.webrtc.MediaConstraints

class PeerStatsLambda(
  private val kind: Int,
  private val peer: PeerSession,
  private val owner: PeerManager,
) : () -> Any? {
  override fun invoke(): Any? = when (kind) {
    0 -> {
      (peer.dataChannel?.let {
        try {
          it.bufferedAmount()
        } catch (_: IllegalStateException) {
          0L
        }
      }) ?: 0L
    }
    1 -> {
      peer.peerConnection?.createOffer(CreateOfferObserver(1, peer, owner), MediaConstraints())
      Unit
    }
    else -> {
      peer.peerConnection?.getStats(ForwardingAdapter(17, owner))
      Unit
    }
  }
}
