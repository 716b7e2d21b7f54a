/*
 * Handles WebRTC connection events for one peer session known under peerKey. Locally gathered ICE
 * candidates go out through the owner's signaling as "ice" messages addressed to that key. Data
 * channels opened by the remote side go to the owner's closeChannel, and a failed or closed ICE
 * connection makes the owner close this peer. The other callbacks do nothing or only log.
 */
package app.p2p

import android.util.Log
import org.json.JSONObject
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver

class PeerObserver(
  private val owner: PeerManager,
  private val peerKey: String,
  private val peer: PeerSession,
) : PeerConnection.Observer {
  /**
   * Each candidate is sent at once, nested under payload.candidate with its sdp, sdpMid and
   * sdpMLineIndex, and tagged with the owner's current contentId.
   */
  override fun onIceCandidate(candidate: IceCandidate) {
    owner.signaling.send(
      JSONObject()
        .put("type", "ice")
        .put("contentId", owner.contentId)
        .put("to", peerKey)
        .put(
          "payload",
          JSONObject().put(
            "candidate",
            JSONObject()
              .put("candidate", candidate.sdp)
              .put("sdpMid", candidate.sdpMid)
              .put("sdpMLineIndex", candidate.sdpMLineIndex),
          ),
        ),
    )
  }

  override fun onDataChannel(channel: DataChannel) {
    owner.closeChannel(peer, channel)
  }

  override fun onSignalingChange(state: PeerConnection.SignalingState) {}
  override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {
    Log.d("PeldeRia", "ice state peer=$peerKey state=$state openPeers=${owner.hasOpenPeer()} knownPeers=${owner.peers.size}")
    // DISCONNECTED and all other states are only logged; just FAILED and CLOSED close the peer.
    if (state == PeerConnection.IceConnectionState.FAILED || state == PeerConnection.IceConnectionState.CLOSED) {
      owner.closePeer(peerKey, false, peer)
    }
  }

  override fun onIceConnectionReceivingChange(receiving: Boolean) {
    Log.d("PeldeRia", "ice receiving peer=$peerKey receiving=$receiving")
  }

  override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) {}
  override fun onIceCandidatesRemoved(candidates: Array<IceCandidate>) {}
  override fun onAddTrack(receiver: RtpReceiver, streams: Array<MediaStream>) {}
  override fun onAddStream(stream: MediaStream) {}
  override fun onRemoveStream(stream: MediaStream) {}
  override fun onRenegotiationNeeded() {}
}
