/*
 * Tracks one remote peer: its WebRTC connection and data channel, segment inventory entries,
 * timing, statistics and response assembly state. runTracked guards work that uses the connection
 * by refusing to start once closing is set and by counting in-flight calls under stateLock, so
 * connection release waits for them. lock and disposeLock are fair ReentrantLocks, and monitor is
 * a separate object for synchronizing.
 */
package app.p2p;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.functions.Function0;
import app.task.MultiTaskRunnable;
import org.webrtc.DataChannel;
import org.webrtc.PeerConnection;

public final class PeerSession {
    public final Object stateLock;
    public final String peerId;

    public volatile long deadlineMs;
    public String activeRequestId;
    public volatile int failureStreak;
    public volatile int successCount;
    public ScheduledFuture timeoutTask;

    public final ConcurrentHashMap<String, SegmentInventoryEntry> candidates;
    public volatile DataChannel dataChannel;
    public volatile PeerConnection peerConnection;
    public volatile long totalLatencyMs;
    public final ConcurrentHashMap.KeySetView keys;
    public final ReentrantLock lock;
    public final ReentrantLock disposeLock;

    public int activeCount;
    public int responseSize;
    public boolean closing;
    public int responseParts;
    public volatile long bytesReceived;

    public final Object monitor;
    public final ArrayList<byte[]> receivedParts;

    public PeerSession(String peerId) {
        this.peerId = peerId;
        stateLock = new Object();

        candidates = new ConcurrentHashMap();
        keys = ConcurrentHashMap.newKeySet();
        lock = new ReentrantLock(true);
        disposeLock = new ReentrantLock(true);
        monitor = new Object();
        receivedParts = new ArrayList();
    }

    /**
     * The closing check and the increment happen under one hold of stateLock, so each call either
     * returns ifClosing without running action or is counted before it runs.
     */
    public final Object runTracked(Object ifClosing, Function0 action) {
        boolean waiterStarted = false;

        synchronized (stateLock) {
            if (closing) {
                return ifClosing;
            }

            activeCount = activeCount + 1;
        }

        try {
            return action.invoke();
        } finally {
            synchronized (stateLock) {
                // The decrement sits in finally, so an action that throws still gives back its
                // count.
                activeCount--;

                // True only for the call that brings the count to zero while closing is set.
                waiterStarted = ((activeCount == 0) && closing) ? true : false;
            }

            // The last tracked call after closing releases the channel and connection off-thread.
            if (waiterStarted) {
                // Both fields are read into locals before being nulled, so the release task still
                // gets the objects after the session drops them.
                DataChannel channelTemp = dataChannel;
                PeerConnection pcTemp = peerConnection;

                if (channelTemp != null || pcTemp != null) {
                    SendExecutorHolder.executor.execute(new MultiTaskRunnable(channelTemp, 27, pcTemp));
                }

                dataChannel = null;
                peerConnection = null;
            }
        }
    }
}
