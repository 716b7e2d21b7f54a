// Stand-in for WebRTC's DataChannel: one end of an in-memory channel between two paired PeerConnections.
package org.webrtc;

import java.nio.ByteBuffer;

/**
 * Messages reach the other end in order on its connection's network thread; bufferedAmount counts the bytes sent but
 * not yet delivered.
 */
public class DataChannel {
    /**
     * Pairs each channel with a counterpart on the other in-process connection and passes
     * messages, drains and closes to it as tasks on the connections' threads, not over SCTP as the
     * library does.
     */
    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    /**
     * The connection never reads this, so messages stay in order even when ordered is false, where
     * the library may then deliver them out of order.
     */
    public static class Init {
        public boolean ordered = true;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    final PeerConnection owner;
    final String labelValue;
    final int idValue;
    // Fields below are guarded by PeerConnection.LOCK.
    DataChannel peer;
    State stateValue = State.CONNECTING;
    long bufferedAmount;
    private Observer observer;
    private boolean disposed;

    DataChannel(PeerConnection owner, String label, int id) {
        this.owner = owner;
        this.labelValue = label;
        this.idValue = id;
    }

    private void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("channel disposed");
    }

    public void registerObserver(Observer observer) {
        synchronized (PeerConnection.LOCK) {
            checkNotDisposed();
            this.observer = observer;
        }
    }

    public void unregisterObserver() {
        synchronized (PeerConnection.LOCK) {
            checkNotDisposed();
            observer = null;
        }
    }

    public String label() {
        synchronized (PeerConnection.LOCK) {
            checkNotDisposed();
            return labelValue;
        }
    }

    public int id() {
        synchronized (PeerConnection.LOCK) {
            checkNotDisposed();
            return idValue;
        }
    }

    public State state() {
        synchronized (PeerConnection.LOCK) {
            checkNotDisposed();
            return stateValue;
        }
    }

    public long bufferedAmount() {
        synchronized (PeerConnection.LOCK) {
            checkNotDisposed();
            return bufferedAmount;
        }
    }

    private Observer currentObserver() {
        synchronized (PeerConnection.LOCK) {
            return disposed ? null : observer;
        }
    }

    private void notifyStateChange() {
        Observer current = currentObserver();
        if (current != null) current.onStateChange();
    }

    /** Queues a copy of the buffer's remaining bytes for the other end; false when not open. */
    public boolean send(Buffer buffer) {
        // Copies from a duplicate, so the caller's buffer keeps its position, unlike the library,
        // whose send reads the remaining bytes out of the buffer itself.
        ByteBuffer source = buffer.data.duplicate();
        byte[] bytes = new byte[source.remaining()];
        source.get(bytes);
        DataChannel target;
        long previous;
        synchronized (PeerConnection.LOCK) {
            checkNotDisposed();
            if (stateValue != State.OPEN || peer == null) return false;
            target = peer;
            previous = bufferedAmount;
            bufferedAmount += bytes.length;
        }
        PeerConnection.post(owner.networkThread, () -> bufferedAmountChanged(previous));
        PeerConnection.post(target.owner.networkThread, () -> {
            target.receive(bytes, buffer.binary);
            PeerConnection.post(owner.networkThread, () -> drained(bytes.length));
        });
        return true;
    }

    private void receive(byte[] bytes, boolean binary) {
        Observer current;
        synchronized (PeerConnection.LOCK) {
            if (disposed || (stateValue != State.OPEN && stateValue != State.CONNECTING)) return;
            current = observer;
        }
        if (current != null) current.onMessage(new Buffer(ByteBuffer.wrap(bytes), binary));
    }

    private void drained(int length) {
        long previous;
        synchronized (PeerConnection.LOCK) {
            previous = bufferedAmount;
            bufferedAmount = Math.max(0L, bufferedAmount - length);
        }
        bufferedAmountChanged(previous);
    }

    private void bufferedAmountChanged(long previous) {
        Observer current = currentObserver();
        if (current != null) current.onBufferedAmountChange(previous);
    }

    /** Runs on the owner's signaling thread once the pair is connected. */
    void opened() {
        synchronized (PeerConnection.LOCK) {
            if (stateValue != State.CONNECTING) return;
            stateValue = State.OPEN;
        }
        notifyStateChange();
    }

    public void close() {
        synchronized (PeerConnection.LOCK) {
            checkNotDisposed();
        }
        closeFromConnection();
    }

    /** Closing reaches the other end behind the messages already sent, like an SCTP stream reset. */
    void closeFromConnection() {
        DataChannel other;
        synchronized (PeerConnection.LOCK) {
            if (disposed || stateValue == State.CLOSING || stateValue == State.CLOSED) return;
            stateValue = State.CLOSING;
            other = peer;
        }
        owner.onSignalingThread(() -> {
            notifyStateChange();
            synchronized (PeerConnection.LOCK) {
                stateValue = State.CLOSED;
            }
            notifyStateChange();
        });
        if (other != null) closeRemote(other);
    }

    private static void closeRemote(DataChannel other) {
        PeerConnection.post(other.owner.networkThread, () -> other.owner.onSignalingThread(other::remoteClosed));
    }

    private void remoteClosed() {
        synchronized (PeerConnection.LOCK) {
            if (stateValue == State.CLOSED) return;
            stateValue = State.CLOSED;
        }
        notifyStateChange();
    }

    public void dispose() {
        DataChannel other = null;
        synchronized (PeerConnection.LOCK) {
            // A second dispose returns quietly here, while the library's dispose checks the
            // channel first and throws once it is disposed.
            if (disposed) return;
            if (stateValue == State.OPEN || stateValue == State.CONNECTING) other = peer;
            stateValue = State.CLOSED;
            disposed = true;
            observer = null;
        }
        if (other != null) closeRemote(other);
    }
}
