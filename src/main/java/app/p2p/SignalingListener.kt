/*
 * Reacts to the signaling socket's lifecycle on behalf of SignalingClient. On open it marks the
 * client connected, resets the backoff, flushes the queued messages and then calls onReady. On
 * close or failure it marks the client disconnected and schedules a reconnect. Incoming text is
 * parsed as JSON and passed to the message handler. The one-shot callback runs for whichever of
 * open, close or failure comes first on this connection.
 */
package app.p2p

import android.util.Log
import kotlin.jvm.internal.Ref
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

class SignalingListener(
    val signaling: SignalingClient,
    val onceFlag: Ref.BooleanRef,
    val callback: (() -> Unit)?
) : WebSocketListener() {

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        this.signaling.connected = false
        Log.d("PeldeRia", "signaling closed: code=$code reason=$reason")
        val once = this.onceFlag
        val cb = this.callback
        
        // The flag is shared by all three callbacks, so the first event to arrive consumes it.
        if (!once.element) {
            once.element = true
            cb?.invoke()
        }
        SignalingClient.scheduleReconnect(this.signaling)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        this.signaling.connected = false
        val httpCode = response?.code
        Log.w("PeldeRia", "signaling failure (httpCode=$httpCode)", t)
        val once = this.onceFlag
        val cb = this.callback
        
        if (!once.element) {
            once.element = true
            cb?.invoke()
        }
        SignalingClient.scheduleReconnect(this.signaling)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        try {
            // Malformed JSON and any exception thrown by the handler are swallowed, so a bad
            // message does not end the connection.
            this.signaling.messageHandler.invoke(JSONObject(text))
        } catch (e: Exception) {
        }
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        this.signaling.connected = true
        // Resetting the count makes the next outage start again from a 1000 ms delay.
        this.signaling.reconnectAttempts = 0
        Log.d("PeldeRia", "signaling connected: ${this.signaling.url}")
        
        // Flushing under the queue lock keeps send from queueing a message after the flush has
        // finished.
        synchronized(this.signaling.pendingMessages) {
            while (true) {
                val pending = this.signaling.pendingMessages.poll() ?: break
                webSocket.send(pending.toString())
            }
        }
        
        val once = this.onceFlag
        val cb = this.callback
        if (!once.element) {
            once.element = true
            cb?.invoke()
        }
        // Unlike the one-shot callback, onReady runs on every successful open, reconnects
        // included.
        this.signaling.onReady()
    }
}
