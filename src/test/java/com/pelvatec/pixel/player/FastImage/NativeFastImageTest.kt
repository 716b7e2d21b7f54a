/*
 * Exercises the FastImage package against a MockWebServer that serves two generated PNGs and
 * returns 404 for any other path. The view manager test sets sources on one view and reads the
 * load events, which the React event dispatcher's listener turns into strings. The module test
 * counts server requests to see preload's delay, spacing and deduplication. requestRules calls the
 * parsing and option helpers directly. Glide loads on its own threads and posts results to the
 * main looper, so settle, awaitEvents and awaitRequests idle the Robolectric looper in a loop
 * while real time passes.
 */
package com.pelvatec.pixel.player.FastImage

import android.app.Application
import android.os.Looper
import android.widget.ImageView.ScaleType
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// The plain Application: these jobs need nothing of the app's start.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NativeFastImageTest {
    /**
     * Each test starts its own server, and tearDown shuts it down.
     */
    private val server = MockWebServer()
    /**
     * Filled on the server's dispatch thread and read on the test thread, hence copy-on-write
     * lists.
     */
    private val requests = CopyOnWriteArrayList<RecordedRequest>()
    private val events = CopyOnWriteArrayList<String>()
    private lateinit var reactContext: ReactApplicationContext
    /**
     * Backticks are needed because package is a Kotlin keyword.
     */
    private lateinit var `package`: NativeFastImagePackage

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests += request
                // The recorded path includes any query string, so only these exact paths match;
                // everything else gets 404.
                return when (request.path) {
                    "/a.png" -> png(30, 20)
                    "/b.png" -> png(40, 10)
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        server.start()
        reactContext = ReactApplicationContext(RuntimeEnvironment.getApplication()).apply { markInitialized() }
        // Each event becomes "name {data}", or just the name when it has no data, in arrival
        // order.
        reactContext.eventDispatcher.listener = { e -> events += "${e.getEventName()} ${e.getEventData()?.toHashMap() ?: ""}".trim() }
        `package` = NativeFastImagePackage()
    }

    @After
    fun tearDown() {
        server.shutdown()
        Glide.tearDown()
    }

    @Test
    fun viewLoadsSourcesAndReportsEvents() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val manager = `package`.createViewManagers(reactContext).single() as NativeFastImageViewManager
        val view = manager.createView(7, ThemedReactContext(reactContext, activity))
        // Gives the view a 200x100 size before any load.
        view.layout(0, 0, 200, 100)

        // The header map travels with the source, and the server checks that it arrives.
        manager.setSource(view, source("/a.png", "headers" to mapOf("X-Token" to "abc")))
        awaitEvents(3)
        // Start, then load with the image's pixel size as doubles, then end.
        assertEquals(listOf("topLoadStart", "topLoad {width=30.0, height=20.0}", "topLoadEnd"), events)
        assertNotNull(view.drawable)
        // The custom header reached the server on the only request made so far.
        assertEquals("abc", requests.single().getHeader("X-Token"))
        // Glide runs with the app's module: its request managers and its disk cache directory.
        assertTrue(GlideApp.with(activity) is GlideRequests)
        // The disk cache lives in fast_image under the cache directory.
        assertTrue(File(activity.cacheDir, "fast_image").isDirectory)

        // The same source again changes nothing; a new one loads again.
        manager.setSource(view, source("/a.png", "headers" to mapOf("X-Token" to "abc")))
        // No new events arrive within 200 ms, so an equal source does not reload.
        settle(200)
        assertEquals(3, events.size)
        manager.setSource(view, source("/b.png"))
        awaitEvents(6)
        // The second source produces its own start, load and end, with its own size.
        assertEquals(listOf("topLoadStart", "topLoad {width=40.0, height=10.0}", "topLoadEnd"), events.subList(3, 6))

        // A missing image reports its error, then the end of the load.
        manager.setSource(view, source("/missing.png"))
        awaitEvents(9)
        assertEquals("topLoadStart", events[6])
        // The error event's text contains the status code.
        assertTrue(events[7], events[7].startsWith("topError {error=") && events[7].contains("404"))
        assertEquals("topLoadEnd", events[8])

        // A null source clears the drawable.
        manager.setSource(view, null)
        assertNull(view.drawable)

        // Each resize mode maps to a ScaleType; null falls back to CENTER_CROP, the same as cover.
        val scaleTypes = listOf("contain", "stretch", "center", "cover", null).map {
            manager.setResizeMode(view, it)
            view.scaleType
        }
        assertEquals(listOf(ScaleType.FIT_CENTER, ScaleType.FIT_XY, ScaleType.CENTER, ScaleType.CENTER_CROP, ScaleType.CENTER_CROP), scaleTypes)
    }

    @Test
    fun modulePreloadsEachSourceOnceAndClearsCaches() {
        val module = `package`.createNativeModules(reactContext).single() as NativeFastImageModule
        // Four entries: /a.png twice, /b.png with a priority, and one entry that is not a map.
        val sources = Arguments.makeNativeArray(listOf(
            mapOf("uri" to server.url("/a.png").toString()),
            "not a map",
            mapOf("uri" to server.url("/b.png").toString(), "priority" to "high"),
            mapOf("uri" to server.url("/a.png").toString()),
        ))
        module.preload(sources)
        // The first download starts 250 ms after the call, the next one 100 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(249, TimeUnit.MILLISECONDS)
        // settle only idles the looper at the current fake time, so no request may start before
        // 250 ms of looper time.
        settle(100)
        assertEquals(0, requests.size)
        // The 250th millisecond starts the first download.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS)
        awaitRequests(1)
        // /a.png, the first entry, goes out first.
        assertEquals(listOf("/a.png"), requests.map { it.path })
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        // The second download starts 100 ms after the first.
        awaitRequests(2)
        // Sources preloaded recently are not fetched again.
        module.preload(sources)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        settle(200)
        // Two preloads of four entries made only two requests: the non-map entry is skipped and
        // the repeated /a.png is not fetched again.
        assertEquals(listOf("/a.png", "/b.png"), requests.map { it.path })

        val results = CopyOnWriteArrayList<String>()
        // Collects every settlement in order, so the two cache calls can be told apart from a
        // single double answer.
        val promise = object : Promise {
            override fun resolve(value: Any?) { results += "resolve $value" }
            override fun reject(code: String, message: String?) { results += "reject $code" }
            override fun reject(code: String, throwable: Throwable?) { results += "reject $code $throwable" }
            override fun reject(throwable: Throwable) { results += "reject $throwable" }
        }
        module.clearMemoryCache(promise)
        module.clearDiskCache(promise)
        val deadline = System.currentTimeMillis() + 10_000
        // Both answers may come only after looper work, so the loop polls for up to 10 s.
        while (results.size < 2 && System.currentTimeMillis() < deadline) settle(10)
        assertEquals(listOf("resolve null", "resolve null"), results)
        // The cleared caches forget the preloaded sources.
        module.preload(sources)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        // After clearing, the same sources are fetched again, which takes the request count from 2
        // to 4.
        awaitRequests(4)
    }

    @Test
    fun requestRules() {
        val uri = "http://127.0.0.1/x.png"
        // Key: uri, raw cache and priority strings, then the headers sorted, numbers as doubles.
        val parsed = NativeFastImageRequest.parse(map("uri" to uri, "cache" to "Web", "priority" to "High",
            "headers" to mapOf("b" to 1, "a" to true)))!!
        // The cache and priority strings keep their case, headers sort by name, and the number 1
        // shows as 1.0.
        assertEquals("$uri|Web|High|a:true|b:1.0", parsed.requestKey)
        assertEquals(Priority.HIGH, parsed.priority)
        // GlideUrl holds header values as strings; keeping only one-letter names leaves just the
        // two headers given.
        assertEquals(mapOf("b" to "1.0", "a" to "true"), (parsed.model as GlideUrl).headers.filterKeys { it.length == 1 })
        // Without headers, the model is the plain uri string.
        assertEquals(uri, NativeFastImageRequest.parse(map("uri" to uri))!!.model)
        // Empty cache, priority and header parts still keep their separators, giving uri|||.
        assertEquals("$uri|||", NativeFastImageRequest.parse(map("uri" to uri))!!.requestKey)
        // Priority: warmups never get HIGH; unknown values are NORMAL.
        assertEquals(Priority.NORMAL, NativeFastImageRequest.parse(map("uri" to uri, "priority" to "high"), true)!!.priority)
        // Priority names match regardless of case.
        assertEquals(Priority.LOW, NativeFastImageRequest.parse(map("uri" to uri, "priority" to "LOW"))!!.priority)
        assertEquals(Priority.NORMAL, NativeFastImageRequest.parse(map("uri" to uri, "priority" to "urgent"))!!.priority)
        // Only a non-blank string uri makes a source.
        assertNull(NativeFastImageRequest.parse(map("uri" to " ")))
        assertNull(NativeFastImageRequest.parse(map("uri" to 3)))
        assertNull(NativeFastImageRequest.parse(null))

        // Cache modes.
        val web = NativeFastImageRequest.buildDownloadOptions(map("cache" to "web"))
        val cacheOnly = NativeFastImageRequest.buildDisplayOptions(map("cache" to "cacheOnly"))
        val other = NativeFastImageRequest.buildDisplayOptions(map("cache" to "reload"))
        assertEquals(DiskCacheStrategy.DATA, web.diskCacheStrategy)
        assertEquals(false, web.onlyRetrieveFromCache)
        assertEquals(DiskCacheStrategy.DATA, cacheOnly.diskCacheStrategy)
        // cacheOnly keeps the same disk strategy but never goes to the network.
        assertEquals(true, cacheOnly.onlyRetrieveFromCache)
        // Any other mode, such as reload, uses AUTOMATIC.
        assertEquals(DiskCacheStrategy.AUTOMATIC, other.diskCacheStrategy)

        // Sizes: explicit sizes are truncated, need 24 on both sides and scale with density; overrides cap each side at 1920.
        assertEquals(Pair(200, 100), NativeFastImageRequest.getExplicitSize(map("width" to 100.9, "height" to 50), 2f))
        // 23.9 truncates to 23, which is below 24, so there is no explicit size.
        assertNull(NativeFastImageRequest.getExplicitSize(map("width" to 23.9, "height" to 50), 2f))
        // A width given as a string does not count as a size.
        assertNull(NativeFastImageRequest.getExplicitSize(map("width" to "100", "height" to 50), 2f))
        val capped = NativeFastImageRequest.buildDisplayOptions(map(), 3000, 1000)
        // 3000 is capped at 1920, and 1000 is kept.
        assertEquals(listOf(1920, 1000), listOf(capped.overrideWidth, capped.overrideHeight))
        val small = NativeFastImageRequest.buildDisplayOptions(map(), 23, 1000)
        // A side under 24 drops the override on both sides, leaving -1 for each.
        assertEquals(listOf(-1, -1), listOf(small.overrideWidth, small.overrideHeight))
    }

    /**
     * Builds a React native map from the pairs given.
     */
    private fun map(vararg entries: Pair<String, Any>): ReadableMap = Arguments.makeNativeMap(mapOf(*entries))

    private fun source(path: String, vararg extra: Pair<String, Any>): ReadableMap =
        map("uri" to server.url(path).toString(), *extra)

    /**
     * Builds a blank PNG of the given size, so topLoad reports exactly these dimensions.
     */
    private fun png(width: Int, height: Int): MockResponse {
        val bytes = ByteArrayOutputStream()
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", bytes)
        return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(bytes.toByteArray()))
    }

    /** Runs the main looper while real time passes, so Glide's threads can post their results. */
    private fun settle(ms: Long) {
        // The do-while idles at least once, so even settle(0) runs pending looper work.
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idle()
            // The sleep gives Glide's threads real time to finish and post their results.
            Thread.sleep(5)
        } while (System.currentTimeMillis() < end)
    }

    private fun awaitEvents(count: Int) {
        val deadline = System.currentTimeMillis() + 10_000
        // Waits up to 10 s, then settles 50 ms more, so any extra event shows in the assertions
        // that follow.
        while (events.size < count && System.currentTimeMillis() < deadline) settle(10)
        settle(50)
    }

    private fun awaitRequests(count: Int) {
        val deadline = System.currentTimeMillis() + 10_000
        while (requests.size < count && System.currentTimeMillis() < deadline) settle(10)
        // Fails unless the count is exactly reached, so extra requests fail too.
        assertEquals(count, requests.size)
    }
}
