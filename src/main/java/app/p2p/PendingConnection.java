/*
 * Meeting point for one outstanding request: a single-count latch to wait on, plus volatile slots
 * for either an error message or a native response.
 */
package app.p2p;

import java.util.concurrent.CountDownLatch;

public final class PendingConnection {
    public final CountDownLatch latch;
    public volatile String error;
    public volatile NativeResponse response;

    public PendingConnection() {
        latch = new CountDownLatch(1);
    }
}
