package start

import android.net.Uri
import app.media.DataReader
import app.media.SourceFactory
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import androidx.media3.exoplayer.ExoPlayer
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import com.brentvatne.react.ReactNativeVideoManager

private val players = AtomicInteger()
// Reads wait longer than the session's peer discovery wait (12 s by default) before it falls back to HTTP.
private val client = OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build()

/**
 * `play <uri>`: a player is created (the plugins hear of it), builds its data source through
 * ReactNativeVideoManager's plugins over its own HTTP source, and reads [uri] to the end on its own thread
 * (JS may have to answer first); prints `played <uri> <size>` or `playFailed <uri> <message>`.
 */
fun play(uri: String, out: (String) -> Unit) {
    val id = "player-${players.incrementAndGet()}"
    Thread {
        val dispatcher = ReactNativeVideoManager.getInstance()
        val player = object : ExoPlayer {}
        dispatcher.onInstanceCreated(id, player)
        val reader = dispatcher.overrideMediaDataSourceFactory(HttpSource).create()
        try {
            reader.open(Uri.parse(uri), 0, -1)
            val buffer = ByteArray(16 * 1024)
            var size = 0L
            while (true) {
                val n = reader.read(buffer, 0, buffer.size)
                if (n < 0) break
                size += n
            }
            reader.close()
            out("played $uri $size")
        } catch (e: IOException) {
            out("playFailed $uri ${e.message}")
        } finally {
            dispatcher.onInstanceRemoved(id, player)
        }
    }.start()
}

/** The player's own HTTP data source. */
private object HttpSource : SourceFactory {
    override fun create(): DataReader = object : DataReader {
        private var response: Response? = null
        private var stream: InputStream? = null
        private var uri: Uri? = null

        override fun open(uri: Uri, position: Long, length: Long): Long {
            this.uri = uri
            val request = Request.Builder().url(uri.toString())
            if (position > 0 || length >= 0) request.header("Range", "bytes=$position-${if (length >= 0) position + length - 1 else ""}")
            val r = client.newCall(request.build()).execute()
            response = r
            if (!r.isSuccessful) throw IOException("HTTP ${r.code}: ${r.body?.string()}")
            stream = r.body!!.byteStream()
            return r.body!!.contentLength()
        }

        override fun read(buffer: ByteArray, offset: Int, length: Int): Int = stream!!.read(buffer, offset, length)

        override fun getUri(): Uri? = uri

        override fun close() {
            response?.close()
        }
    }
}
