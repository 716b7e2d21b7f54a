// Stand-in for WebRTC's VideoTrack: a video track; no frames flow here, so its sinks are not kept.
package org.webrtc;

public class VideoTrack extends MediaStreamTrack {
    public VideoTrack(String id) {
        super(id, "video");
    }

    public void addSink(VideoSink sink) {
    }
}
