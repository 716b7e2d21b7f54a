/*
 * Opens two sessions of one content against the same tracker and origin. The first loads all three
 * segments from the origin, and its TURN refresh is checked to change the credential only. The
 * second waits for a data channel to the first, then reads two segments without any new origin
 * request. Once the first closes, the third segment comes from the origin. Upload and download
 * byte counts and the peer connection count are then checked in the tracker's reports.
 */
package app.p2p

import app.tasks.TaskRunnable
import com.facebook.react.bridge.ReadableMap
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Two sessions of one content: the second plays the first one's segments over the data channel. */
@RunWith(RobolectricTestRunner::class)
class PeerExchangeTest : ModuleFixture() {
    /**
     * Both sessions share contentId movie-1, which is what lets the tracker pair them.
     */
    private fun open(): ReadableMap = TestPromise().also {
        module.openNativeSession(jsMap("trackerUrl" to tracker.url(), "contentId" to "movie-1", "originUrl" to origin.url("/hls/master.m3u8")), it)
    }.await().value as ReadableMap

    /** The segment URLs of the session's media playlist, as its proxy rewrites them. */
    private fun segmentUrls(session: ReadableMap): List<String> {
        val master = String(get(session.getString("uri")!!).second).trim().lines()
        // master[2] is the variant playlist's proxied URL, as in Origin.master's line order.
        return String(get(master[2]).second).trim().lines().filter { !it.startsWith("#") }
    }

    private fun close(session: ReadableMap) = TestPromise().also { module.closeNativeSession(session.getString("sessionId")!!, it) }.await()

    /**
     * Keeps the reports at path from this session's peer id, limited to one strategy when one is
     * given.
     */
    private fun report(peer: ReadableMap, path: String, strategy: String? = null) = tracker.stats
        .filter { (p, body) -> p == path && body.optString("peerId") == peer.getString("peerId") && (strategy == null || body.optString("strategy") == strategy) }

    @Test
    fun secondSessionGetsTheFirstSessionsSegmentsThenFallsBackToHttp() {
        val first = open()
        // Reading every segment through the first session's proxy leaves it holding all three to
        // share.
        segmentUrls(first).forEachIndexed { i, url -> assertArrayEquals(origin.segments[i], get(url).second) }
        // The TURN refresh (TaskRunnable 23) hands the manager fresh credentials.
        val firstSession = PeerUtils.sessions[first.getString("sessionId")]!!
        // The last ICE server's URLs must survive the refresh while its credential changes.
        val turn = firstSession.peerManager!!.iceServers.last()
        TaskRunnable(23, firstSession).run()
        assertEquals(turn.urls, firstSession.peerManager!!.iceServers.last().urls)
        assertNotEquals(turn.credential, firstSession.peerManager!!.iceServers.last().credential)
        val second = open()
        val manager = PeerUtils.sessions[second.getString("sessionId")]!!.peerManager!!
        // Polls until the second manager knows the first session as a holder of seg1, which needs
        // an open channel and its announcement.
        waitFor("the peers' data channel") { manager.findPeersWithSegment(SegmentRef("segment", "/hls/seg1.ts")).isNotEmpty() }

        val urls = segmentUrls(second)
        // The origin's request count is snapshotted; it must stay the same while the peer serves
        // segments 0 and 1.
        val originRequests = origin.server.requestCount
        assertArrayEquals(origin.segments[0], get(urls[0]).second)
        assertArrayEquals(origin.segments[1], get(urls[1]).second)
        assertEquals(originRequests, origin.server.requestCount)
        // 564 + 564 = 1128 bytes went over the channel.
        val servedBytes = origin.segments[0].size + origin.segments[1].size.toLong()
        val uploads = firstSession.metrics.p2pUploadBytes
        // Upload bytes are either still in the live counter or already flushed into the tracker's
        // peer reports, so both are summed.
        val uploaded = { uploads.get() + report(first, "/stats/bandwidth-report", "peer").sumOf { it.second.optLong("p2pUploadBytes") } }
        waitFor("the first session to count its upload") { uploaded() == servedBytes }

        // Once the first session is gone its channel closes, and the next segment comes from the origin.
        close(first)
        waitFor("the channel to close") { !manager.hasOpenPeer() }
        assertArrayEquals(origin.segments[2], get(urls[2]).second)
        // Exactly one new origin request: the third segment, once the peer is gone.
        assertEquals(originRequests + 1, origin.server.requestCount)

        close(second)
        // Closing flushes the second session's stats, and its peer-strategy download bytes equal
        // the 1128 the first uploaded.
        assertEquals(servedBytes, report(second, "/stats/bandwidth-report", "peer").sumOf { it.second.optLong("bytes") })
        assertEquals(servedBytes, uploaded())
        // Across its playback reports, the second session counts exactly one peer connection.
        assertEquals(1L, report(second, "/stats/playback-report").sumOf { it.second.optLong("peerConnections") })
    }
}
