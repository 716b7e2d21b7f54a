// Stand-in for media3's Player.Listener: the player callbacks, each empty by default.
package media

import cue.CueBatch

interface PlayerListener {
    fun onMediaDetailsChanged(mediaDetails: MediaDetails?) {}
    fun onAudioSettingsChanged(audioSettings: AudioSettings?) {}
    fun onCues(cues: CueBatch?) {}
    fun onPlaybackSettingsChanged(settings: PlaybackSettings?) {}
    fun onVideoSizeChanged(videoSize: VideoDimensions?) {}
}
