// Stand-in for WebRTC's VideoFileRenderer: counts frames; d() is its render step under the R8 name the code calls.
package org.webrtc;

public class VideoFileRenderer implements VideoSink {
    private int framesRendered;

    @Override
    public void onFrame(VideoFrame frame) {
        d(this, null, frame);
    }

    public int getFramesRendered() {
        return framesRendered;
    }

    /** Renders one frame and releases it and its converted buffer. */
    public static void d(VideoFileRenderer renderer, VideoFrame.I420Buffer buffer, VideoFrame frame) {
        renderer.framesRendered++;
        if (buffer != null) buffer.release();
        frame.release();
    }
}
