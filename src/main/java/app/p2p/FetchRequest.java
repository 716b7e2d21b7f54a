package app.p2p;

import java.util.concurrent.CountDownLatch;

public final class FetchRequest {
    public final CountDownLatch done;
    public final long timeoutMs;
    public final PeerSession session;
    public final SegmentRef source;
    public volatile long expiresAtMs;
    public volatile byte[] cachedBytes;

    public FetchRequest(PeerSession session, SegmentRef source, long timeoutMs) {
        this.session = session;
        this.source = source;
        this.timeoutMs = timeoutMs;

        done = new CountDownLatch(1);
        // The deadline is fixed at creation from wall-clock time; a 12000 ms timeout gives now +
        // 12000.
        expiresAtMs = System.currentTimeMillis() + timeoutMs;
    }

    // Names the session and the channel observer read the fields by.
    public CountDownLatch getLatch() { return done; }
    public byte[] getData() { return cachedBytes; }
    public void setResult(byte[] value) { cachedBytes = value; }
    public byte[] getResult() { return cachedBytes; }
    public long getDeadlineMs() { return expiresAtMs; }
    public long getDeadline() { return expiresAtMs; }
    public void setDeadline(long value) { expiresAtMs = value; }
    public SegmentRef getSegment() { return source; }
}
