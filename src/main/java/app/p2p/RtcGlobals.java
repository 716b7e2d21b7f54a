package app.p2p;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.concurrent.ConcurrentHashMap;

public abstract class RtcGlobals {
    public static final ConcurrentHashMap pendingFetches = new ConcurrentHashMap();
    public static final ConcurrentHashMap.KeySetView activeKeys = ConcurrentHashMap.newKeySet();
    public static volatile ReactApplicationContext reactContext;

    /**
     * Volatile so every thread sees an updated timeout; starts at 12 seconds.
     */
    public static volatile long timeoutMs = 12_000L;
}
