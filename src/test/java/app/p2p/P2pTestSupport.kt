/*
 * Shared fixtures for the session tests. ModuleFixture gives each test a fresh tracker, a loopback
 * HLS origin and the video module, and closes all three after the test. TestPromise turns the
 * module's promise callbacks into a blocking wait, and jsMap builds the bridge maps that the
 * module's methods take. Origin answers fixed playlists and synthetic TS segments, with Range
 * support and a switch that fails its playlists. The blocking get and the polling waitFor let
 * tests observe work the session does on other threads.
 */
package app.p2p

import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.pelderia.appsdk.PeldeRiaVideoModule
import org.junit.After
import org.robolectric.RuntimeEnvironment
import tracker.TrackerServer
import com.facebook.react.bridge.Promise
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/** A tracker, an HLS origin and the PixelP2PVideo module, closed after each test. */
abstract class ModuleFixture {
    /**
     * JUnit makes a new instance for each test, so each test starts its own tracker, origin and
     * module.
     */
    protected val tracker = TrackerServer(log = {}).start()
    protected val origin = Origin()
    protected val module = PeldeRiaVideoModule(ReactApplicationContext(RuntimeEnvironment.getApplication()))

    @After
    fun tearDown() {
        // The module is invalidated before the servers it talks to are closed.
        module.invalidate()
        tracker.close()
        origin.close()
    }
}

/** A promise the test can wait on. */
class TestPromise : Promise {
    /**
     * With a count of one, the first resolve or reject releases await; a later call only
     * overwrites the fields.
     */
    private val done = CountDownLatch(1)
    var value: Any? = null
    var code: String? = null
    var message: String? = null

    override fun resolve(value: Any?) { this.value = value; done.countDown() }
    override fun reject(code: String, message: String?) { this.code = code; this.message = message; done.countDown() }
    /**
     * Throwable rejections keep only the message; the two-argument form also keeps the code.
     */
    override fun reject(code: String, throwable: Throwable?) = reject(code, throwable?.message)
    override fun reject(throwable: Throwable) = reject("E", throwable.message)

    /**
     * If the promise has not settled within 20 s, check throws IllegalStateException; otherwise
     * the promise is returned so its fields can be read in the same chain.
     */
    fun await(): TestPromise = apply { check(done.await(20, TimeUnit.SECONDS)) { "promise not settled" } }
}

/**
 * Every Number is stored as a double, as JavaScript numbers are; values of any other type are not
 * added.
 */
fun jsMap(vararg pairs: Pair<String, Any?>) = JavaOnlyMap().apply {
    pairs.forEach { (k, v) ->
        when (v) {
            null -> putNull(k)
            is String -> putString(k, v)
            is Boolean -> putBoolean(k, v)
            is Number -> putDouble(k, v.toDouble())
        }
    }
}

/** MPEG-TS-like bytes: [packets] packets of 188 bytes, each starting with 0x47. */
fun tsSegment(seed: Int, packets: Int = 3) = ByteArray(188 * packets) { i -> if (i % 188 == 0) 0x47 else (i * 31 + seed).toByte() }

/** An HLS origin on 127.0.0.1: /hls/master.m3u8, media.m3u8, seg0..2.ts (with Range), bad.m3u8 (HTML). */
class Origin : AutoCloseable {
    val server = MockWebServer()
    /**
     * Seeds 0 to 2 give three different segments of 564 bytes (3 packets of 188).
     */
    val segments = (0..2).map { tsSegment(it) }
    @Volatile var failPlaylists = false
    /**
     * Line order matters to the tests: index 2 is the variant URI and index 3 the I-frame tag with
     * its URI attribute.
     */
    val master = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nmedia.m3u8\n#EXT-X-I-FRAME-STREAM-INF:BANDWIDTH=9000,URI=\"iframe.m3u8\"\n"
    val media = "#EXTM3U\n#EXT-X-TARGETDURATION:6\n#EXT-X-MEDIA-SEQUENCE:0\n" +
        (0..2).joinToString("") { "#EXTINF:6.0,\nseg$it.ts\n" } + "#EXT-X-ENDLIST\n"

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.requestUrl!!.encodedPath
                // While set, every .m3u8 request fails with 500, but segments are still served.
                if (failPlaylists && path.endsWith(".m3u8")) return MockResponse().setResponseCode(500)
                return when (path) {
                    "/hls/master.m3u8" -> MockResponse().setBody(master)
                    "/hls/media.m3u8" -> MockResponse().setBody(media)
                    "/hls/bad.m3u8" -> MockResponse().setHeader("Content-Type", "text/html").setBody("<html>blocked</html>")
                    else -> {
                        // Paths that do not match seg<digit>.ts get a 404.
                        val seg = Regex("/hls/seg(\\d)\\.ts").matchEntire(path)?.let { segments[it.groupValues[1].toInt()] }
                            ?: return MockResponse().setResponseCode(404)
                        // Only a closed range bytes=a-b is honoured; any other Range header gets
                        // the full segment with 200.
                        val range = request.getHeader("Range")?.let { Regex("bytes=(\\d+)-(\\d+)").matchEntire(it) }
                        if (range == null) MockResponse().setBody(Buffer().write(seg))
                        else MockResponse().setResponseCode(206).setBody(Buffer().write(
                            seg.copyOfRange(range.groupValues[1].toInt(), range.groupValues[2].toInt() + 1)))
                    }
                }
            }
        }
        // Port 0 lets the system pick a free port, which url() then reports.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
    }

    fun url(path: String) = server.url(path).toString()

    override fun close() = server.shutdown()

    companion object {
        /** Serves the origin until killed, for the README's walk-through; prints the master playlist's URL. */
        @JvmStatic
        fun main(args: Array<String>) {
            println(Origin().url("/hls/master.m3u8"))
            // Joining its own thread blocks forever, keeping the server up until the process is
            // killed.
            Thread.currentThread().join()
        }
    }
}

/** Reads as the start's player does: a session with a peer but no holder waits its 12 s discovery before HTTP. */
val http: OkHttpClient = OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build()

/**
 * Returns the status and the whole body; use closes the response after the body is read.
 */
fun get(url: String, range: String? = null): Pair<Int, ByteArray> =
    http.newCall(Request.Builder().url(url).apply { range?.let { header("Range", it) } }.build()).execute()
        .use { it.code to it.body!!.bytes() }

/** Waits up to 30 s, as long as a read, for [condition], polling every 20 ms. */
fun waitFor(what: String, condition: () -> Boolean) {
    // The deadline matches the client's 30 s read timeout.
    val until = System.currentTimeMillis() + 30_000
    while (!condition()) {
        check(System.currentTimeMillis() < until) { "timed out waiting for $what" }
        Thread.sleep(20)
    }
}
