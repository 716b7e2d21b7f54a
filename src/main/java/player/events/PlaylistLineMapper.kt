/*
 * Function whose constructor slots are read differently by kind: 0 builds a source from a
 * ReadableMap and sets it on a view, 1 creates a BandwidthTally with a fresh counter, any other
 * value rewrites one playlist line so its URIs are routed through the P2P session. The slots are
 * cast per case, so kind and argument types must match.
 */
package player.events

import app.p2p.BandwidthTally
import app.p2p.HlsP2pSession
import com.brentvatne.react.VideoManagerModule
import com.facebook.react.bridge.ReadableMap
import java.util.concurrent.atomic.AtomicLong
import player.ui.VideoPlayerView
import app.AppInitializer
import video.SourceFactory

/**
 * Function selected by [kind]: sets a player source, creates a
 * [BandwidthTally], or rewrites one m3u8 playlist line.
 */
class PlaylistLineMapper(
    private val sessionId: Any?,
    private val kind: Int,
    private val parentDir: Any?,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? =
        when (kind) {
            // With a null view the safe call skips setSrc, so no source is built.
            0 -> {
                (p1 as VideoPlayerView?)?.setSrc(
                    SourceFactory.create(
                        (parentDir as VideoManagerModule).getReactApplicationContext(),
                        sessionId as ReadableMap,
                    ),
                )
                Unit
            }
            1 -> {
                // Each call gets its own counter starting at zero, so tallies never share counts.
                val accumulated = AtomicLong(0L)
                BandwidthTally(sessionId as String, parentDir as String, accumulated)
            }
            else -> {
                // Rewrite m3u8 line for P2P
                var line: String = p1 as String
                // Blank lines come back unchanged; tag lines are rewritten on the untrimmed text,
                // while a URI line is replaced wholesale by a URL built from its trimmed text.
                val trimmed: String = line.trim()
                if (!trimmed.isBlank()) {
                    val session: HlsP2pSession = sessionId as HlsP2pSession
                    val baseUrl: String = parentDir as String
                    // An EXT-X-MAP URI names an init segment, so it is routed as "segment"; an
                    // I-frame stream entry names a playlist.
                    if (trimmed.startsWith("#EXT-X-MAP:")) {
                        line = HlsP2pSession.rewriteUriAttributes(session, line, baseUrl, "segment")
                    } else if (trimmed.startsWith("#EXT-X-I-FRAME-STREAM-INF:")) {
                        line = HlsP2pSession.rewriteUriAttributes(session, line, baseUrl, "playlist")
                    } else if (!trimmed.startsWith("#")) {
                        val absolute: String = AppInitializer.resolveUrl(trimmed, baseUrl)
                        // The test ignores case: "sub/index.M3U8" routes as "playlist", "seg1.ts"
                        // as "segment".
                        val routeType: String = if (absolute.endsWith(".m3u8", ignoreCase = true)) "playlist" else "segment"
                        line = AppInitializer.buildUrl(session.sessionId, routeType, absolute)
                    }
                }
                line
            }
        }
}
