/*
 * Maps a nullable view to prepare or release; the private constructor leaves PREPARE and RELEASE
 * as the only instances, and a null view does nothing.
 */
package player.events

import player.ui.VideoPlayerView

/** Calls [VideoPlayerView.prepare] or [VideoPlayerView.release] on a non-null view. */
class VideoPlayerAction private constructor(
    private val kind: Int,
) : Function1<VideoPlayerView?, Unit> {
    override fun invoke(p1: VideoPlayerView?) {
        when (kind) {
            0 -> p1?.prepare()
            else -> p1?.release()
        }
    }

    companion object {
        val PREPARE: Function1<VideoPlayerView?, Unit> = VideoPlayerAction(0)
        val RELEASE: Function1<VideoPlayerView?, Unit> = VideoPlayerAction(1)
    }
}
