// Stand-in for WebRTC's RTCStatsCollectorCallback: receives the report of PeerConnection.getStats.
package org.webrtc;

public interface RTCStatsCollectorCallback {
    void onStatsDelivered(RTCStatsReport report);
}
