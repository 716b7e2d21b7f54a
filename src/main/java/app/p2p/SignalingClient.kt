/*
 * Keeps one OkHttp WebSocket to the signaling tracker, queues outgoing JSON while it is down, and
 * reconnects with capped exponential backoff. SignalingListener flips the connected flag, flushes
 * the queue on open and calls scheduleReconnect on close or failure. The reconnect runs on this
 * client's single-thread scheduler through TaskRunnable. Setting stopped makes connect and
 * scheduleReconnect return without doing anything.
 */
package app.p2p

import android.util.Log
import app.tasks.TaskRunnable
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlin.math.pow
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import org.json.JSONObject

class SignalingClient(
    val httpClient: OkHttpClient,
    val url: String,
    val messageHandler: SignalHandler,
    val onReady: () -> Unit
) {
    /**
     * Holds the socket from the latest connect call and is read by send.
     */
    var socket: WebSocket? = null
    @Volatile
    var connected = false
    @Volatile
    var stopped = false
    @Volatile
    var reconnectAttempts = 0
    
    val pendingMessages = ConcurrentLinkedQueue<JSONObject>()
    /**
     * This single thread runs the delayed reconnect tasks one after another.
     */
    val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    // Names the session and the reconnect task use.
    var closed: Boolean get() = stopped; set(value) { stopped = value }
    var webSocket: WebSocket? get() = socket; set(value) { socket = value }
    val executor: ScheduledExecutorService get() = scheduler

    /**
     * Each call builds a new listener with a fresh once flag, so onOpen fires at most once per
     * connect, on open, close or failure. The stored socket reference is replaced.
     */
    fun connect(onOpen: (() -> Unit)?) {
        if (this.stopped) return
        
        val once = Ref.BooleanRef()
        val request = Request.Builder().url(this.url).build()
        
        this.socket = this.httpClient.newWebSocket(
            request,
            SignalingListener(this, once, onOpen)
        )
    }

    fun send(message: JSONObject) {
        val ws = this.socket
        // Messages sent while disconnected are queued and flushed on the next onOpen. The check and
        // the add share the queue's lock with onOpen's flush, so no message lands after a flush.
        synchronized(this.pendingMessages) {
            if (!this.connected || ws == null) {
                this.pendingMessages.add(message)
                return
            }
            ws.send(message.toString())
        }
    }

    companion object {
        fun scheduleReconnect(client: SignalingClient) {
            if (client.stopped) return
            
            // For example, attempts 0, 1 and 3 wait 1000, 2000 and 8000 ms, and attempt 4 would be
            // 16000 ms, so it is capped to 15000.
            val attempt = client.reconnectAttempts
            client.reconnectAttempts++
            
            // Exponential backoff capped at 15 seconds.
            val delayMs = Math.min(15000L, (2.0.pow(attempt.toDouble()) * 1000L).toLong())
            Log.d("PeldeRia", "signaling reconnect scheduled in ${delayMs}ms (attempt=${attempt + 1})")
            try {
                client.scheduler.schedule(
                    TaskRunnable(24, client), 
                    delayMs, 
                    TimeUnit.MILLISECONDS
                )
            } catch (e: RejectedExecutionException) {
            }
        }
    }
}
