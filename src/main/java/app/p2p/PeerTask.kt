/*
 * Runs a check on one peer session, and the constructor chosen fixes its mode.
 */
package app.p2p

import android.util.Log
import org.json.JSONObject
import org.webrtc.DataChannel

// Mode 0 drops a peer whose data channel never opened; mode 1 tells an open peer that a request is still pending.
class PeerTask : Runnable {
  private val mode: Int
  private val owner: PeerManager
  private val peerKey: String
  private val peer: PeerSession

  /**
   * Parameter order alone selects the mode: peerKey before peer gives mode 0.
   */
  constructor(owner: PeerManager, peerKey: String, peer: PeerSession) {
    mode = 0
    this.owner = owner
    this.peerKey = peerKey
    this.peer = peer
  }

  /**
   * Peer before peerKey gives mode 1, where peerKey serves as the request id.
   */
  constructor(owner: PeerManager, peer: PeerSession, peerKey: String) {
    mode = 1
    this.owner = owner
    this.peer = peer
    this.peerKey = peerKey
  }

  override fun run() {
    when (mode) {
      0 -> {
        // If the key now maps to another session or to none, nothing is closed.
        if (owner.peers[peerKey] === peer && owner.channelState(peer) != DataChannel.State.OPEN) {
          Log.d("PeldeRia", "dropping unopened peer connection peer=$peerKey")
          owner.closePeer(peerKey, false, peer)
        }
      }
      else -> {
        // No notice goes out once the request id is in the peer's keys.
        if (owner.channelState(peer) == DataChannel.State.OPEN && !peer.keys.contains(peerKey)) {
          owner.sendText(peer, JSONObject().put("kind", "pending").put("requestId", peerKey).toString())
        }
      }
    }
  }
}
