/*
 * Tests that the data source the video plugins build for a new player sends requests of a
 * registered session to JS and serves JS's answer, and sends any other URI to the player's own
 * source. Each JS request arrives as a PixelP2PVideoRequest event in events. A helper thread takes
 * the next event's requestId and resolves or rejects it through the module, while the test thread
 * blocks in play. The delegated list records every URI that reached the player's own source.
 * Module state (sessions, timeout, pending requests, plugin registration) carries from one step of
 * a test to the next, so the order of the steps matters.
 */
package app.p2p

import android.net.Uri
import android.util.Base64
import app.media.DataReader
import app.media.SourceFactory
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.pelderia.appsdk.PeldeRiaVideoModule
import java.io.IOException
import java.io.InterruptedIOException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import androidx.media3.exoplayer.ExoPlayer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.brentvatne.react.ReactNativeVideoManager

/** The player's data source built through the plugins: JS-side requests of registered sessions, else the delegate. */
@RunWith(RobolectricTestRunner::class)
class PeldeRiaDataSourceTest {
    private val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    private val module = PeldeRiaVideoModule(context)
    /**
     * A blocking queue, so answerNext's thread can wait up to five seconds for the next request
     * event.
     */
    private val events = LinkedBlockingQueue<ReadableMap>()
    /**
     * Shared by every reader playerSource creates, so an empty list after a play proves JS served
     * the bytes.
     */
    private val delegated = ArrayList<Uri>()

    /** The player's own source: serves 4 bytes for any URI. */
    private val playerSource = object : SourceFactory {
        // Each reader counts down its own four bytes, so a play through the delegate always yields
        // four bytes of value 7, whatever the URI.
        override fun create(): DataReader = object : DataReader {
            var left = 4
            override fun open(uri: Uri, position: Long, length: Long): Long { delegated.add(uri); return 4 }
            // Gives at most one byte per call even when asked for three, and -1 once all four are
            // spent.
            override fun read(buffer: ByteArray, offset: Int, length: Int): Int = if (left == 0) -1 else 1.also { buffer[offset] = 7; left-- }
            override fun getUri(): Uri? = null
            override fun close() {}
        }
    }

    @Before
    fun setUp() {
        context.markInitialized()
        // Only request events are queued; other event names are dropped.
        context.deviceEventListener = { name, data -> if (name == "PixelP2PVideoRequest") events.add(data as ReadableMap) }
        module.initialize()
    }

    /**
     * invalidate unregisters the plugins (the rejection test asserts this), so the next test does
     * not inherit this test's registration.
     */
    @After
    fun tearDown() = module.invalidate()

    /** Reads [uri] to the end through the data source the plugins build for a new player. */
    private fun play(uri: String): ByteArray {
        val dispatcher = ReactNativeVideoManager.getInstance()
        // The dispatcher is a process-wide singleton; a player instance is announced to it before
        // it is asked for a factory.
        dispatcher.onInstanceCreated("player-1", object : ExoPlayer {})
        // The returned factory wraps playerSource and decides per URI whether JS or the delegate
        // serves it.
        val reader = dispatcher.overrideMediaDataSourceFactory(playerSource).create()
        // Position 0 with length -1 asks for the whole resource.
        reader.open(Uri.parse(uri), 0, -1)
        val out = java.io.ByteArrayOutputStream()
        // A 3-byte buffer makes the 5-byte JS body take at least two reads, so reads across a
        // buffer boundary are covered.
        val buffer = ByteArray(3)
        while (true) {
            val n = reader.read(buffer, 0, buffer.size)
            // Only a negative count ends the loop; a zero count writes nothing and reads again.
            if (n < 0) break
            out.write(buffer, 0, n)
        }
        reader.close()
        return out.toByteArray()
    }

    /**
     * If no event arrives within five seconds, the !! throws on this helper thread, not on the
     * test thread.
     */
    private fun answerNext(answer: (String) -> Unit) = Thread {
        answer(events.poll(5, TimeUnit.SECONDS)!!.getString("requestId")!!)
    }.apply { start() }

    @Test
    fun registeredSessionIsServedByJs() {
        // The session id s1 matches the first path segment of the URIs played below.
        module.registerSession(jsMap("sessionId" to "s1"))
        val body = byteArrayOf(1, 2, 3, 4, 5)
        // The body is sent as one base64 line with no line breaks (NO_WRAP).
        answerNext { id -> module.resolveRequest(id, jsMap("bodyBase64" to Base64.encodeToString(body, Base64.NO_WRAP), "contentType" to "video/mp2t")) }
        assertArrayEquals(body, play("http://127.0.0.1:9/s1/segment?url=x"))
        assertTrue(delegated.isEmpty())
    }

    @Test
    fun rejectionTimeoutUnregisterAndInvalidate() {
        module.registerSession(jsMap("sessionId" to "s1"))
        answerNext { id -> module.rejectRequest(id, "origin said no") }
        // The rejection reason becomes the message of the exception that play throws.
        assertEquals("origin said no", runCatching { play("http://127.0.0.1:9/s1/a.ts") }.exceptionOrNull()?.message)

        // With a 300 ms timeout and no answerNext, the request for b.ts gets no answer.
        module.configure(jsMap("requestTimeoutMs" to 300))
        val started = System.currentTimeMillis()
        assertTrue(runCatching { play("http://127.0.0.1:9/s1/b.ts") }.exceptionOrNull() is InterruptedIOException)
        // The elapsed time must be at least the timeout and under 3 s, which catches both early
        // and late expiry.
        assertTrue(System.currentTimeMillis() - started in 300..3000)
        // The timed-out request must also leave the shared pending map.
        assertTrue(RtcGlobals.pendingRequests.isEmpty())

        module.configure(jsMap("requestTimeoutMs" to 10_000))
        events.clear() // the unanswered request's event
        // Invalidating while a request waits under a 10 s timeout must fail it at once with the
        // detach message and unregister the plugins.
        answerNext { module.invalidate() }
        val detached = runCatching { play("http://127.0.0.1:9/s1/c.ts") }.exceptionOrNull()
        assertTrue(detached is IOException && detached.message == "PeldeRiaVideo native bridge detached")
        assertTrue(ReactNativeVideoManager.getInstance().plugins.isEmpty())

        // After re-initializing, a session that is registered and then at once unregistered sends
        // its URIs to the delegate and raises no event.
        module.initialize()
        module.registerSession(jsMap("sessionId" to "s2"))
        module.unregisterSession("s2")
        events.clear()
        assertEquals(4, play("http://127.0.0.1:9/s2/d.ts").size)
        // Only d.ts reached the delegate; none of the earlier plays in this test did.
        assertEquals(listOf(Uri.parse("http://127.0.0.1:9/s2/d.ts")), delegated)
        assertTrue(events.isEmpty())
    }
}
