// Stand-in for react-native-video's ReactExoplayerView: its source, player setup and error report.
package player

import android.util.Log
import source.PlayerSource

class ReactExoplayerView {
    @JvmField var sourceReady = false
    @JvmField var currentSource: PlayerSource? = null
    @JvmField var initFailed = false
    @JvmField val eventEmitter = EventEmitter()

    /**
     * Only stores the source; react-native-video's version builds the ExoPlayer.
     */
    fun initializePlayer(source: PlayerSource) {
        currentSource = source
        sourceReady = true
    }

    class EventEmitter {
        @JvmField val errorReporter = ErrorReporter()
    }

    class ErrorReporter {
        fun report(message: String, error: Exception, code: String) {
            Log.e("ReactExoplayerView", "$code: $message", error)
        }
    }
}
