/*
 * Holds one segment request to a peer session: a latch of count one to wait on, a volatile slot
 * for returned bytes, and a deadline set to construction time plus timeoutMs.
 */
package app.p2p;

import java.util.concurrent.CountDownLatch;

public final class FetchRequest {
    public final CountDownLatch done;
    public final long timeoutMs;
    public final PeerSession session;
    public final SegmentRef segment;
    public volatile long deadlineMs;
    public volatile byte[] data;

    public FetchRequest(PeerSession session, SegmentRef segment, long timeoutMs) {
        this.session = session;
        this.segment = segment;
        this.timeoutMs = timeoutMs;

        done = new CountDownLatch(1);
        deadlineMs = System.currentTimeMillis() + timeoutMs;
    }
}
