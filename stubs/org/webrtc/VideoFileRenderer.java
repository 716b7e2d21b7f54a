// Stand-in for WebRTC's VideoFileRenderer: the step that writes one rendered frame.
package org.webrtc;

public class VideoFileRenderer {
    /** Renders one frame (nothing is written here) and releases it and its converted buffer. */
    public static void writeFrame(VideoFileRenderer renderer, VideoFrame.I420Buffer buffer, VideoFrame frame) {
        if (buffer != null) buffer.release();
        frame.release();
    }
}
