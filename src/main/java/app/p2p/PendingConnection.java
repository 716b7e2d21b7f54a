package app.p2p;

import java.util.concurrent.CountDownLatch;

public final class PendingConnection {
    public final CountDownLatch ready;
    public String failureReason;
    public NativeResponse peer;

    public PendingConnection() {
        // Count of one: a single countDown releases every waiter.
        ready = new CountDownLatch(1);
    }
}
