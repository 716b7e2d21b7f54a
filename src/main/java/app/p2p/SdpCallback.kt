package app.p2p

import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * Both create and set failures go to handleConnectionFailure and cannot be overridden. Subclasses override
 * only the success hooks, which default to no-op.
 */
abstract class SdpCallback(
  protected val owner: PeerManager,
  protected val peer: PeerSession,
  protected val stage: String,
) : SdpObserver {
  final override fun onCreateFailure(error: String) {
    owner.handleConnectionFailure(stage, peer, error)
  }

  override fun onCreateSuccess(desc: SessionDescription) {}

  final override fun onSetFailure(error: String) {
    owner.handleConnectionFailure(stage, peer, error)
  }

  override fun onSetSuccess() {}
}
