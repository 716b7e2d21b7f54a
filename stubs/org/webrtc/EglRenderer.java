// Stand-in for WebRTC's EglRenderer: keeps frame listeners; e() is the removal step the code calls by its R8 name.
package org.webrtc;

import android.graphics.Bitmap;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class EglRenderer {
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    final CopyOnWriteArrayList<FrameListener> frameListeners = new CopyOnWriteArrayList<>();

    public void addFrameListener(FrameListener listener) {
        frameListeners.add(listener);
    }

    /** Removes the listener, then releases the thread waiting on the latch. */
    public static void e(EglRenderer renderer, CountDownLatch latch, FrameListener listener) {
        renderer.frameListeners.remove(listener);
        latch.countDown();
    }
}
