/*
 * Bridges a JavaScript video layer to native peer sessions and to request handling that blocks on
 * a latch. On initialize it stores the React context in RtcGlobals and adds a player event
 * listener to the video manager's plugins once; invalidate undoes both. JS completes each entry in
 * RtcGlobals.pendingRequests through resolveRequest or rejectRequest, which set the outcome and
 * then release the entry's latch. Sessions are opened by TaskRunnable on the shared PeerUtils
 * executor and closed one by one or all together on invalidate, which also shuts down the executor
 * that openNativeSession recreates under the same lock.
 */
package com.pelderia.appsdk

import app.bridge.TaskRunnable
import app.p2p.NativeResponse
import app.p2p.PeerUtils
import app.p2p.PlayerEventListener
import app.p2p.RtcGlobals
import com.brentvatne.react.ReactNativeVideoManager

import android.util.Base64

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class PeldeRiaVideoModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    private val plugin = PlayerEventListener()
    /**
     * Stops the plugin being added twice if initialize runs again; invalidate resets it so a later
     * initialize can add it back.
     */
    private var pluginRegistered = false

    override fun getName() = "PixelP2PVideo"

    override fun initialize() {
        super.initialize()
        RtcGlobals.context = reactContext

        if (!pluginRegistered) {
            ReactNativeVideoManager.getInstance().plugins.add(plugin)
            pluginRegistered = true
        }
    }

    @ReactMethod
    fun configure(config: ReadableMap?) {

        // JS numbers arrive as doubles, and toLong truncates, so 1500.9 becomes 1500 ms.
        val timeout = if (config != null && config.hasKey("requestTimeoutMs")) {
            config.getDouble("requestTimeoutMs").toLong()
        } else {
            null
        }

        // A missing, zero or negative value leaves the previous timeout in place.
        if (timeout != null && timeout > 0) {
            RtcGlobals.timeoutMs = timeout
        }
    }

    @ReactMethod
    fun registerSession(session: ReadableMap) {
        val sessionId = session.getString("sessionId")
        if (sessionId != null) {
            RtcGlobals.registeredSessions.add(sessionId)
        }
    }

    @ReactMethod
    fun unregisterSession(sessionId: String) {
        RtcGlobals.registeredSessions.remove(sessionId)
    }

    @ReactMethod
    fun resolveRequest(requestId: String, response: ReadableMap) {
        val pending = RtcGlobals.pendingRequests[requestId]
        // An unknown or already cleared request id is ignored.
        if (pending != null) {
            val bodyBase64 = response.getString("bodyBase64")
            // A missing bodyBase64 is decoded as an empty string instead of failing on null.
            val body = Base64.decode(bodyBase64 ?: "", Base64.DEFAULT)
            val contentType = response.getString("contentType")
            val url = response.getString("url")
            // The response is stored before countDown, so whoever awaits the latch finds it set
            // once released.
            pending.response = NativeResponse(body, contentType, url)
            pending.latch.countDown()
        }
    }

    @ReactMethod
    fun rejectRequest(requestId: String, message: String) {
        val pending = RtcGlobals.pendingRequests[requestId]
        if (pending != null) {
            pending.error = message
            pending.latch.countDown()
        }
    }

    @ReactMethod
    fun openNativeSession(options: ReadableMap, promise: Promise) {
        // recreate the shared executor if an earlier invalidate shut it down
        val executor: Executor = synchronized(PeerUtils.lock) {
            if (PeerUtils.executor.isShutdown || PeerUtils.executor.isTerminated) {
                PeerUtils.executor = Executors.newCachedThreadPool()
            }
            PeerUtils.executor
        }
        executor.execute(TaskRunnable(options, reactContext, promise, 11))
    }

    @ReactMethod
    fun updateBufferAheadSeconds(sessionId: String, seconds: Double) {
        val session = PeerUtils.sessions[sessionId]
        if (session != null) {
            session.bufferAheadSeconds = seconds
        }
    }

    @ReactMethod
    fun closeNativeSession(sessionId: String, promise: Promise) {
        val session = PeerUtils.sessions.remove(sessionId)
        // An unknown session id still resolves the promise with null.
        session?.close()
        promise.resolve(null)
    }

    override fun invalidate() {
        if (pluginRegistered) {
            ReactNativeVideoManager.getInstance().plugins.remove(plugin)
            pluginRegistered = false
        }

        // The identity check leaves a context stored by another module instance untouched.
        if (RtcGlobals.context === reactContext) {
            RtcGlobals.context = null
        }

        // fail every request still waiting on the JS side
        for (pending in RtcGlobals.pendingRequests.values) {
            pending.error = "PeldeRiaVideo native bridge detached"
            pending.latch.countDown()
        }
        RtcGlobals.pendingRequests.clear()
        RtcGlobals.registeredSessions.clear()

        // Closes sessions from a snapshot of the values, and clears the map only after every
        // session is closed.
        for (session in PeerUtils.sessions.values.toList()) {
            session.close()
        }
        PeerUtils.sessions.clear()
        // Shutting down under the lock keeps openNativeSession's check-and-recreate from
        // interleaving with it.
        synchronized(PeerUtils.lock) {
            PeerUtils.executor.shutdownNow()
        }

        super.invalidate()
    }
}
