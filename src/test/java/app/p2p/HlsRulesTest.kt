/*
 * Tests the building blocks of HlsP2pSession one at a time, without a tracker. It covers URL
 * resolution, segment keys and byte ranges, the rewriting of playlist lines to the proxy, tuning
 * JSON parsing, the buffer-driven fetch policy, and the fallback of live playlists to their last
 * good copy. Each test builds its own sessions through session() and closes them so the proxy's
 * port is released.
 */
package app.p2p

import app.bridge.RequestException
import app.config.IceServerConfigs
import app.net.resolveUrl
import app.net.segmentKey
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import player.events.PlaylistLineMapper

/** The rules the session rests on: URLs, segment keys, ranges, rewriting, tuning, buffer policy, live playlist cache. */
@RunWith(RobolectricTestRunner::class)
class HlsRulesTest {
    /**
     * Every argument except the live flag and the origin URL is fixed, so tests differ only in
     * those two.
     */
    private fun session(isLive: Boolean = false, origin: String? = null) = HlsP2pSession(
        RuntimeEnvironment.getApplication(), "native-test", null, "c", "c", null, isLive, origin,
        "peer-a", "android", "dev", 4, 8, 1000L, 1000L, 2, 0L, emptyMap(), emptyList(), 1L shl 20
    )

    @Test
    fun urlsKeysAndRanges() {
        assertEquals("http://o/hls/seg0.ts", resolveUrl("seg0.ts", "http://o/hls/media.m3u8"))
        assertEquals("http://o/seg0.ts", resolveUrl("../seg0.ts", "http://o/hls/media.m3u8"))
        assertEquals("http://o/x.m3u8", resolveUrl("x.m3u8", "http://o"))
        assertEquals("https://cdn/a.ts", resolveUrl("https://cdn/a.ts", "http://o/hls/"))
        // With a null base, a root-relative path is returned as it stands.
        assertEquals("/stats/r", resolveUrl("/stats/r", null))
        // Keys match SegmentRef.key() for the same name, ignore host and query, and mark ranges.
        val key = segmentKey("http://edge/hls/seg0.ts?token=1", "http://edge/hls/seg0.ts?token=1", null)
        assertEquals(SegmentRef("segment", "/hls/seg0.ts").key(), key)
        assertEquals(key, segmentKey("http://origin/hls/seg0.ts", "http://origin/hls/seg0.ts", null))
        // HlsByteRange holds a start and a length: (0, 1000) covers bytes 0 to 999, and a null
        // length gives the open-ended 5-.
        assertEquals("segment:/hls/seg0.ts#bytes=0-999", segmentKey("http://o/hls/seg0.ts", "http://o/", HlsByteRange(0, 1000)))
        assertEquals("segment:/hls/seg0.ts#bytes=5-", segmentKey("http://o/hls/seg0.ts", "http://o/", HlsByteRange(5, null)))
        assertTrue(HlsByteRange(0, 1).isValid)
        // A zero length or a negative start is invalid.
        assertFalse(HlsByteRange(0, 0).isValid)
        assertFalse(HlsByteRange(-1, null).isValid)
    }

    @Test
    fun playlistLinesAreRewrittenToTheProxy() {
        val s = session()
        // connect starts the proxy, whose port every rewritten URL carries.
        s.connect(null)
        try {
            val base = "http://o/hls/media.m3u8"
            val proxy = "http://127.0.0.1:${s.port()}/native-test"
            // The mapper is applied line by line, resolving each URI against base.
            val map = PlaylistLineMapper(s, 2, base)
            // Whitespace around a URI line is trimmed, and media URIs are routed to /segment.
            assertEquals("$proxy/segment?url=http%3A%2F%2Fo%2Fhls%2Fseg0.ts", map("  seg0.ts "))
            // An .M3U8 suffix in capitals still routes to /playlist, and the path keeps its case.
            assertEquals("$proxy/playlist?url=http%3A%2F%2Fo%2Flow%2FA.M3U8", map("../low/A.M3U8"))
            // Only the URI attribute of #EXT-X-MAP is rewritten; BYTERANGE and the rest of the tag
            // stay as given.
            assertEquals("#EXT-X-MAP:URI=\"$proxy/segment?url=http%3A%2F%2Fo%2Fhls%2Finit.mp4\",BYTERANGE=\"720@0\"", map("#EXT-X-MAP:URI=\"init.mp4\",BYTERANGE=\"720@0\""))
            assertEquals("#EXTINF:6.0,", map("#EXTINF:6.0,"))
            // Tags without a URI and blank lines pass through unchanged.
            assertEquals("  ", map("  "))
        } finally {
            s.close()
        }
    }

    @Test
    fun tuningParsingAndBufferPolicy() {
        val t = IceServerConfigs.parseTuning(JSONObject("""{"enabled":false,"maxPeers":3,"cacheBytes":1e6,"criticalBufferSeconds":4,
            "lowBuffer":{"requestTimeoutMs":900,"maxPeerAttempts":"2"},"steadyState":{"discoveryWaitMs":3000},"liveEdgePeerSkipSegments":2}"""))
        // The number 1e6 becomes 1_000_000L, while maxPeerAttempts given as the string "2" comes
        // out null; omitted fields are null too.
        assertEquals(P2PTuning(false, 3, 1_000_000L, 4.0, null, P2PFetchTierTuning(null, 900L, null), P2PFetchTierTuning(3000L, null, null), 2L), t)
        // A missing JSON object yields the default tuning.
        assertEquals(P2PTuning(), IceServerConfigs.parseTuning(null))

        val s = session()
        // computePolicy is not public, so it is reached through reflection.
        val policy = HlsP2pSession::class.java.getDeclaredMethod("computePolicy").apply { isAccessible = true }
        fun at(seconds: Double?): PeerFetchTier? = s.apply { bufferAheadSeconds = seconds }.let { policy.invoke(it) as PeerFetchTier? }
        // With no reported buffer there is no tier at all.
        assertNull(at(null))
        // Buffers of 6 s, 10 s and 40 s each select a different tier.
        assertEquals(PeerFetchTier(true, 0, 0, 1), at(6.0))
        assertEquals(PeerFetchTier(false, 0, 5000, 1), at(10.0))
        assertEquals(PeerFetchTier(false, 12_000, 6500, 3), at(40.0))
        s.close()
    }

    @Test
    fun livePlaylistsFallBackToTheRecentCopy() {
        Origin().use { origin ->
            val live = session(isLive = true, origin = origin.url("/hls/master.m3u8"))
            val vod = session(isLive = false, origin = origin.url("/hls/master.m3u8"))
            val url = origin.url("/hls/media.m3u8")
            // The first successful fetch of the live session leaves a copy to fall back to.
            assertEquals(origin.media, live.fetchPlaylist(url).body)
            vod.fetchPlaylist(url)
            origin.failPlaylists = true
            // With the origin answering 500 to playlists, the live session still returns the
            // copied body.
            assertEquals(origin.media, live.fetchPlaylist(url).body)
            // Another playlist, never fetched, has no copy to fall back to.
            assertTrue(runCatching { live.fetchPlaylist(origin.url("/hls/master.m3u8")) }.exceptionOrNull() is RequestException)
            // The VOD session fetched the same URL earlier but does not fall back, so it throws.
            assertTrue(runCatching { vod.fetchPlaylist(url) }.exceptionOrNull() is RequestException)
            live.close()
            vod.close()
        }
    }
}
