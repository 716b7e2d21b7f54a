// Stand-in for media3's ExoPlayerImpl: the playback state, play-when-ready and metadata the code reads and steers.
package playback

import analytics.AnalyticsCollector
import android.os.Looper
import media.MediaDetails

class PlayerImpl {
    /** media3's PlaybackInfo: state 1 is idle; suppression reason 0 is none. */
    class PlaybackInfo {
        var playbackState = 1
        var playWhenReady = false
        var suppressionReason = 0
    }

    var playbackInfo = PlaybackInfo()
    var mediaDetails = MediaDetails()
    private val applicationLooper: Looper = Looper.myLooper() ?: Looper.getMainLooper()

    var videoDimensions: media.VideoDimensions? = null
    val listeners = ListenerList()
    val analytics: AnalyticsCollector = AnalyticsCollector(this)
    /** Where video renders: a Surface, or null for none. */
    var videoOutput: Any? = null

    fun setVideoSurface(surface: android.view.Surface?) {
        videoOutput = surface
    }

    /** Sets where video renders (media3's setVideoOutputInternal). */
    fun setVideoOutputInternal(output: Any?) {
        videoOutput = output
    }

    /** media3's ListenerSet: sendEvent delivers the event to every listener. */
    class ListenerList {
        val listeners = java.util.concurrent.CopyOnWriteArrayList<Any?>()

        @Suppress("UNCHECKED_CAST")
        fun sendEvent(eventFlag: Int, event: common.ListenerEvent<*>) {
            for (listener in listeners) (event as common.ListenerEvent<Any?>).invoke(listener)
        }
    }

    fun playbackState(): Int = playbackInfo.playbackState

    fun playWhenReady(): Boolean = playbackInfo.playWhenReady

    fun getPlayWhenReady(): Boolean = playbackInfo.playWhenReady

    fun verifyThread() {
        check(Looper.myLooper() == applicationLooper) { "Player is accessed on the wrong thread" }
    }

    /** Player command -1 stops playing, 0 waits for audio focus (suppression reason 1), 1 plays. */
    fun updatePlayWhenReady(playerCommand: Int, changeReason: Int, playWhenReady: Boolean) {
        playbackInfo.playWhenReady = playWhenReady && playerCommand != -1
        playbackInfo.suppressionReason = if (playerCommand == 0) 1 else 0
    }
}
