// Stand-in for react-native-video's FullScreenPlayerView: the full-screen dialog holding the player view.
package player.ui

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper

class FullScreenPlayerView(context: Context) : Dialog(context) {
    /** The player view shown in the dialog; player is the one it renders. */
    class PlayerView {
        var player: Any? = null
    }

    val playerView = PlayerView()
    val uiHandler = Handler(Looper.getMainLooper())
}
