/*
 * Opens a data channel on the peer's connection, when one exists, and passes it to the owner's
 * closeChannel.
 */
package app.p2p

import org.webrtc.DataChannel

class ChannelCreateLambda(
  private val peer: PeerSession,
  private val init: DataChannel.Init,
  private val owner: PeerManager,
) : () -> Unit {
  override fun invoke() {
    peer.peerConnection?.createDataChannel("pixel-p2p", init)?.let { owner.closeChannel(peer, it) }
  }
}
