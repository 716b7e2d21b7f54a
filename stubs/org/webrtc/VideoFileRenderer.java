// Stand-in for WebRTC's VideoFileRenderer: d() is its render step under the R8 name the code calls.
package org.webrtc;

public class VideoFileRenderer {
    /** Renders one frame (nothing is written here) and releases it and its converted buffer. */
    public static void d(VideoFileRenderer renderer, VideoFrame.I420Buffer buffer, VideoFrame frame) {
        if (buffer != null) buffer.release();
        frame.release();
    }
}
