// Stand-in for react-native-video's player view (ReactExoplayerView): source, prepare/release, fullscreen.
package player.ui

import android.content.Context
import android.widget.FrameLayout
import media.MediaSource

class VideoPlayerView(context: Context) : FrameLayout(context) {
    var source: MediaSource? = null
    var prepared = false
        private set
    var isFullscreen = false
        private set

    fun setSrc(source: MediaSource?) {
        this.source = source
    }

    fun prepare() {
        prepared = true
    }

    fun release() {
        prepared = false
    }

    /**
     * Only records it; react-native-video also shows its full-screen dialog.
     */
    fun setFullscreen(fullscreen: Boolean) {
        isFullscreen = fullscreen
    }
}
