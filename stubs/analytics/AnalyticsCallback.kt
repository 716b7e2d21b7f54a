// Stand-in for media3's AnalyticsListener: the analytics callbacks, each empty by default.
package analytics

import events.AnalyticsEvents
import media.AudioSettings
import media.PlaybackSettings
import media.PlayerHandle
import media.PlayerStatus
import media.TrackListing
import media.VideoDimensions
import player.DecoderEvaluation
import player.DecoderStats

/**
 * Declares ten callbacks, each with an empty default body; media3's AnalyticsListener also gives
 * every callback an empty default but declares many more.
 */
interface AnalyticsCallback {
    fun onEvents(player: PlayerHandle?, events: AnalyticsEvents) {}
    fun onPlayerStatusChanged(eventTime: AnalyticsEventTime?, status: PlayerStatus?) {}
    fun onAudioSettingsChanged(eventTime: AnalyticsEventTime?, settings: AudioSettings?) {}
    fun onPlaybackSettingsChanged(eventTime: AnalyticsEventTime?, settings: PlaybackSettings?) {}
    fun onDecoderStats(eventTime: AnalyticsEventTime?, stats: DecoderStats?) {}
    fun onTracksChanged(eventTime: AnalyticsEventTime?, tracks: TrackListing?) {}
    fun onDecoderEvaluation(eventTime: AnalyticsEventTime?, evaluation: DecoderEvaluation?) {}
    fun onError(eventTime: AnalyticsEventTime?, error: Exception?) {}
    fun onVideoSizeChanged(eventTime: AnalyticsEventTime?, videoSize: VideoDimensions?) {}
    fun onRenderedFirstFrame(eventTime: AnalyticsEventTime?, output: Any?) {}
}
