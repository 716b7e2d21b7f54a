// Stand-in for WebRTC's EglRenderer: the listener-removal step that runs on its render thread.
package org.webrtc;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

public class EglRenderer {
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    /** No listener is ever added here, so this only releases the thread waiting on the latch. */
    public static void completeFrameListenerRemoval(EglRenderer renderer, CountDownLatch latch, FrameListener listener) {
        latch.countDown();
    }
}
