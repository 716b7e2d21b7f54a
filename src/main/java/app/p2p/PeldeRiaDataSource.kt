package app.p2p

import android.net.Uri
import app.bridge.RequestException
import app.media.DataReader
import app.task.MultiTaskRunnable
import com.facebook.react.bridge.Arguments
import java.io.InterruptedIOException
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.TimeUnit

/**
 * The player's data source. A URI whose first path segment is a session registered from JS
 * (registerSession; the layout of [urls.UrlBuilder]) is sent to JS as a PixelP2PVideoRequest event
 * {requestId, sessionId, url, position, length} and served from the body that resolveRequest returns;
 * rejectRequest, the timeout (RtcGlobals.timeoutMs) and a detached bridge fail the open. Any other URI
 * goes to the delegate.
 */
class PeldeRiaDataSource(private val delegate: DataReader) : DataReader {
    private var body: ByteArray? = null
    private var delegated = false
    private var offset = 0
    private var uri: Uri? = null

    override fun open(uri: Uri, position: Long, length: Long): Long {
        this.uri = uri
        val sessionId = uri.pathSegments.firstOrNull()
        if (sessionId == null || !RtcGlobals.registeredSessions.contains(sessionId)) {
            body = null
            delegated = true
            return delegate.open(uri, position, length)
        }
        val bytes = request(sessionId, uri, position, length).bytes
        body = bytes
        offset = 0
        return bytes.size.toLong()
    }

    private fun request(sessionId: String, uri: Uri, position: Long, length: Long): NativeResponse {
        val context = RtcGlobals.context ?: throw RequestException("PeldeRiaVideo native bridge detached")
        val requestId = "$sessionId-${sequence.incrementAndGet()}"
        val pending = PendingConnection()
        RtcGlobals.pendingRequests[requestId] = pending
        try {
            val request = Arguments.createMap()
            request.putString("requestId", requestId)
            request.putString("sessionId", sessionId)
            request.putString("url", uri.toString())
            request.putDouble("position", position.toDouble())
            request.putDouble("length", length.toDouble())
            MultiTaskRunnable(context, 28, request).run()
            val timeoutMs = RtcGlobals.timeoutMs
            if (!pending.latch.await(timeoutMs, TimeUnit.MILLISECONDS)) {
                throw InterruptedIOException("PixelP2PVideoRequest $requestId timed out after $timeoutMs ms")
            }
            pending.error?.let { throw RequestException(it) }
            return pending.response ?: throw RequestException("PixelP2PVideoRequest $requestId ended without a response")
        } finally {
            RtcGlobals.pendingRequests.remove(requestId)
        }
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        val data = body ?: return delegate.read(buffer, offset, length)
        if (this.offset >= data.size) return -1
        val count = minOf(length, data.size - this.offset)
        System.arraycopy(data, this.offset, buffer, offset, count)
        this.offset += count
        return count
    }

    override fun getUri(): Uri? = uri

    override fun close() {
        if (delegated) delegate.close()
        delegated = false
        body = null
        uri = null
    }

    private companion object {
        /** Request ids are "<sessionId>-<n>", n counting up in this process. */
        val sequence = AtomicLong()
    }
}
