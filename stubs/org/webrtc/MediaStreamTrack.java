// Stand-in for WebRTC's MediaStreamTrack: an audio or video track (no media flows in this build).
package org.webrtc;

public class MediaStreamTrack {
    private final String id;
    private final String kind;

    public MediaStreamTrack(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    public String id() {
        return id;
    }

    public String kind() {
        return kind;
    }
}
