/*
 * Runs one native session end to end through the module. Opening returns a session id and a
 * loopback proxy URI. Playlists fetched through that URI come back with every URI pointing at the
 * proxy, and segments and byte ranges come back as the origin's exact bytes. The test then waits
 * for the tracker to hear the join and the segment announcement, closes the session, checks that
 * its port refuses connections and that origin bytes were reported. A second test checks that
 * opening without a tracker URL rejects and leaves no session registered.
 */
package app.p2p

import com.facebook.react.bridge.ReadableMap
import java.net.ConnectException
import java.net.Socket
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** openNativeSession -> local proxy -> origin; tracker signaling and stats; closeNativeSession. */
@RunWith(RobolectricTestRunner::class)
class HlsP2pSessionTest : ModuleFixture() {
    @Test
    fun sessionServesPlaylistAndSegmentsThroughTheProxy() {
        val opened = TestPromise().also {
            module.openNativeSession(jsMap("trackerUrl" to tracker.url(), "contentId" to "movie-1", "originUrl" to origin.url("/hls/master.m3u8")), it)
        }.await().value as ReadableMap
        val sessionId = opened.getString("sessionId")!!
        val uri = opened.getString("uri")!!
        assertTrue(sessionId.startsWith("native-"))
        // The port is read from the session that PeerUtils.sessions holds under the returned id,
        // so this check only works while the session is open.
        assertEquals("http://127.0.0.1:${PeerUtils.sessions[sessionId]!!.port()}/$sessionId/playlist", uri)

        // Every URI of the master playlist points at the proxy, the I-frame playlist's attribute too.
        val master = String(get(uri).second).trim().lines()
        assertEquals("#EXTM3U", master[0])
        // master[2] is the variant line under #EXT-X-STREAM-INF; the proxy carries the resolved
        // origin URL in the encoded url query parameter.
        assertTrue(master[2].startsWith("$uri?url="))
        // master[3] is the I-frame tag, whose URI attribute holds the absolute origin URL,
        // percent-encoded, so it starts with http%3A%2F%2F.
        assertTrue(master[3].contains("URI=\"$uri?url=http%3A%2F%2F"))
        val mediaLines = String(get(master[2]).second).trim().lines()
        val segmentUrls = mediaLines.filter { !it.startsWith("#") }
        // The origin's media playlist lists seg0.ts to seg2.ts, so three non-tag lines remain.
        assertEquals(3, segmentUrls.size)
        segmentUrls.forEachIndexed { i, url ->
            assertTrue(url.startsWith("http://127.0.0.1:") && url.contains("/$sessionId/segment?url="))
            assertArrayEquals(origin.segments[i], get(url).second)
        }
        // A byte range returns just those bytes; a non-HLS playlist is refused.
        val (status, part) = get(segmentUrls[1], "bytes=188-375")
        assertEquals(206, status)
        assertArrayEquals(origin.segments[1].copyOfRange(188, 376), part)
        val (badStatus, badBody) = get("$uri?url=" + origin.url("/hls/bad.m3u8"))
        // bad.m3u8 answers with an HTML body, which the proxy refuses because it does not start
        // with #EXTM3U.
        assertEquals(502, badStatus)
        assertTrue(String(badBody).startsWith("HLS playlist expected #EXTM3U but received non-HLS content"))

        val types = { tracker.signals.map { it.optString("type") } }
        // Signals reach the tracker asynchronously, so the test polls for them instead of checking
        // once.
        waitFor("peer_join and have_segment") { "peer_join" in types() && "have_segment" in types() }
        val port = PeerUtils.sessions[sessionId]!!.port()
        assertEquals(null, TestPromise().also { module.closeNativeSession(sessionId, it) }.await().value)
        // An unknown id must still settle the promise, or await would fail after 20 s.
        TestPromise().also { module.closeNativeSession("native-unknown", it) }.await()
        // ConnectException on the old port shows that closing stopped the proxy's listening
        // socket.
        assertTrue(runCatching { Socket("127.0.0.1", port).close() }.exceptionOrNull() is ConnectException)
        waitFor("peer_leave") { "peer_leave" in types() }
        // Closing flushes the stats: the origin bytes (playlists and segments) reach the tracker.
        val origins = tracker.stats.filter { it.first == "/stats/bandwidth-report" && it.second.optString("strategy") == "origin" }
        // The bound is every segment's bytes plus the 188-byte range read; playlist bytes may add
        // more, hence >=.
        assertTrue(origins.sumOf { it.second.optLong("bytes") } >= origin.segments.sumOf { it.size } + 188)
    }

    @Test
    fun openWithoutTrackerUrlRejects() {
        val promise = TestPromise().also { module.openNativeSession(jsMap("contentId" to "c"), it) }.await()
        assertEquals("PixelP2PNativeSession", promise.code)
        assertTrue(PeerUtils.sessions.isEmpty())
    }
}
