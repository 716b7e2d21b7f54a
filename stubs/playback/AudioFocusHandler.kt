// Stand-in for media3's AudioFocusManager: the audio focus state, the audio attributes and the player it steers.
package playback

import android.media.AudioFocusRequest
import android.media.AudioManager
import media.AudioSettings

class AudioFocusHandler(val audioManager: AudioManager, var audioAttributes: AudioSettings?, var playerControl: PlayerControl?) {
    /** ExoPlayerImpl's ComponentListener as the focus manager sees it: the player it steers. */
    class PlayerControl(val engine: PlayerImpl)

    var audioFocusState = 0
    var focusRequest: AudioFocusRequest? = null

    fun setFocusState(state: Int) {
        audioFocusState = state
    }

    fun abandonFocus() {
        focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        focusRequest = null
    }
}
