// Stand-in for WebRTC's EglRenderer: e() is the listener-removal step the code calls by its R8 name.
package org.webrtc;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

public class EglRenderer {
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    /** No listener is ever added here, so this only releases the thread waiting on the latch. */
    public static void e(EglRenderer renderer, CountDownLatch latch, FrameListener listener) {
        latch.countDown();
    }
}
