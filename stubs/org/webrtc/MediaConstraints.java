// Stand-in for WebRTC's MediaConstraints: offer/answer constraints (the project passes none).
package org.webrtc;

public class MediaConstraints {
    public MediaConstraints() {
    }
}
