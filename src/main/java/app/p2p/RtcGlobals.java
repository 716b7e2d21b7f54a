/*
 * Process-wide state for the peer code: concurrent maps of pending requests by key and of
 * registered session keys, the current React context, and a mutable timeout starting at 12,000 ms.
 */
package app.p2p;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.concurrent.ConcurrentHashMap;

public abstract class RtcGlobals {
    public static final ConcurrentHashMap<String, PendingConnection> pendingRequests = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap.KeySetView<String, Boolean> registeredSessions = ConcurrentHashMap.newKeySet();
    public static volatile ReactApplicationContext context;

    public static volatile long timeoutMs = 12_000L;
}
