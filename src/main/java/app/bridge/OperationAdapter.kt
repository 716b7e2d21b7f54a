/*
 * Like the other adapter, one class serves several extractor, track-selection, animation,
 * Reanimated and analytics interfaces, using two captured values, callback and rawResponse. Most
 * overrides cast both to the types their hook expects and pass them on. Kind separates the video
 * and text branches of candidate creation and the analytics events sent by invoke. The secondary
 * constructor fixes kind at 15, which invoke handles in its final branch as a first-rendered-frame
 * event. A mismatched pairing of values and kind throws a ClassCastException when the hook runs.
 */
package app.bridge

import analytics.AnalyticsCallback
import analytics.AnalyticsCollector
import analytics.AnalyticsEventTime
import android.animation.Animator
import android.graphics.Point
import android.util.Log
import androidx.fragment.app.V_2
import com.facebook.react.uimanager.NativeViewHierarchyManager
import com.facebook.react.uimanager.UIBlock
import com.swmansion.reanimated.ReanimatedModule
import common.IterationFinishedCallback
import common.ListenerEvent
import common.MediaUtils
import events.AnalyticsEvents
import extractor.ExtractorProvider
import extractor.StreamExtractor
import com.google.common.collect.ImmutableList
import media.AudioSettings
import media.EventFlags
import media.PlaybackSettings
import media.PlayerHandle
import media.PlayerStatus
import media.TrackFormat
import media.TrackListing
import media.TrackSet
import media.VideoDimensions
import player.DecoderEvaluation
import player.DecoderStats
import selection.SelectorParameters
import selection.TextTrackCandidate
import selection.TrackCandidateFactory
import selection.VideoTrackCandidate
import signal.CancelListener
import subtitle.CueExtractor

// Forwards each interface call using the two captured values; kind picks the behaviour where one interface serves several callers.
class OperationAdapter(val callback: Any?, val kind: Int, val rawResponse: Any?) :
    ExtractorProvider,
    TrackCandidateFactory,
    CancelListener,
    UIBlock,
    ListenerEvent<AnalyticsCallback>,
    IterationFinishedCallback<AnalyticsCallback> {

    /**
     * The event time is stored as callback and the output as rawResponse.
     */
    constructor(eventTime: AnalyticsEventTime?, output: Any?, renderTimeMs: Long) : this(eventTime, 15, output)

    /**
     * Ends the Animator held in callback; rawResponse only appears in the verbose log message.
     */
    override fun onCancel() {
        val operation = rawResponse as V_2
        (callback as Animator).end()
        // The message only appears when verbose logging is enabled for the tag.
        if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
            Log.v("FragmentManager", "Animator from operation $operation has been canceled.")
        }
    }

    /**
     * Returns exactly one extractor. It is a CueExtractor with a parser made for the format when
     * the bundle's parser source supports that format, and a FallbackExtractor otherwise.
     */
    override fun createExtractors(): Array<StreamExtractor> {
        val bundle = callback as ExtractorBundle
        val parserSource = bundle.parserSource
        val format = rawResponse as TrackFormat
        return arrayOf(
            if (parserSource.supports(format)) CueExtractor(bundle.parserSource.createParser(format), format) else FallbackExtractor(format)
        )
    }

    /**
     * Runs the queued operation list on the Reanimated module against the view hierarchy manager
     * that the UI block receives.
     */
    override fun execute(manager: NativeViewHierarchyManager) {
        ReanimatedModule.executeOperations(callback as ReanimatedModule, rawResponse as ArrayList<*>, manager)
    }

    /**
     * Combines the flags with the collector's stored event times and reports the result together
     * with the player handle in rawResponse.
     */
    override fun onIterationFinished(listener: AnalyticsCallback, flags: EventFlags) {
        val events = AnalyticsEvents(flags, (callback as AnalyticsCollector).eventTimes)
        listener.onEvents(rawResponse as PlayerHandle?, events)
    }

    /**
     * Kind 1 builds video candidates marked for viewport fit; any other kind builds text
     * candidates that carry the selected language.
     */
    override fun createCandidates(rendererIndex: Int, trackGroup: TrackSet, formatSupport: IntArray): ImmutableList<Any> {
        return when (kind) {
            1 -> {
                // Mixed-MIME-type support is looked up by renderer index, so the array needs an
                // entry for every renderer.
                val mixedMimeTypeSupport = (rawResponse as IntArray)[rendererIndex]
                val parameters = callback as SelectorParameters
                val viewportWidth = parameters.viewportWidth
                val viewportHeight = parameters.viewportHeight
                // Smallest pixel count among tracks that still fill the viewport
                var maxPixels = Int.MAX_VALUE
                // Fit is computed only when both viewport sides are set; otherwise maxPixels stays
                // Int.MAX_VALUE and every track counts as suitable.
                if (viewportWidth != Int.MAX_VALUE && viewportHeight != Int.MAX_VALUE) {
                    for (trackIndex in 0 until trackGroup.length) {
                        val format = trackGroup.formats[trackIndex]
                        val width = format.width
                        if (width > 0) {
                            val height = format.height
                            if (height > 0) {
                                val maxWidth: Int
                                val maxHeight: Int
                                // When the orientation may change and the track's orientation
                                // differs from the viewport's, the two viewport sides are swapped.
                                if (parameters.viewportOrientationMayChange && (width > height) != (viewportWidth > viewportHeight)) {
                                    maxHeight = viewportWidth
                                    maxWidth = viewportHeight
                                } else {
                                    maxWidth = viewportWidth
                                    maxHeight = viewportHeight
                                }
                                val widthTimesMaxHeight = width * maxHeight
                                val heightTimesMaxWidth = height * maxWidth
                                // Scales the viewport to the track's aspect ratio. For example, a
                                // 1280x720 track in a 1000x1000 viewport gives 1_280_000 >=
                                // 720_000, so maxSize is (1000, ceil(720000 / 1280)) = (1000,
                                // 563).
                                val maxSize = if (widthTimesMaxHeight >= heightTimesMaxWidth) {
                                    Point(maxWidth, MediaUtils.ceilDivide(heightTimesMaxWidth, width))
                                } else {
                                    Point(MediaUtils.ceilDivide(widthTimesMaxHeight, height), maxHeight)
                                }
                                val formatWidth = format.width
                                val pixelCount = formatWidth * height
                                // Both sides must reach 98% of maxSize, truncated to an int, and
                                // the smallest such pixel count is kept. With maxSize (1000, 563),
                                // that means width >= 980 and height >= 551, so 1280x720 qualifies
                                // with 921_600 pixels.
                                if (formatWidth >= (maxSize.x * 0.98f).toInt() && height >= (maxSize.y * 0.98f).toInt() && pixelCount < maxPixels) {
                                    maxPixels = pixelCount
                                }
                            }
                        }
                    }
                }
                val builder = ImmutableList.builder<Any>()
                for (trackIndex in 0 until trackGroup.length) {
                    val pixelCount = trackGroup.formats[trackIndex].pixelCount()
                    // When a limit exists, a track with an unknown pixel count of -1 is
                    // unsuitable, and so is any track larger than the limit.
                    val suitableForViewport = maxPixels == Int.MAX_VALUE || pixelCount != -1 && pixelCount <= maxPixels
                    val support = formatSupport[trackIndex]
                    builder.add(VideoTrackCandidate(rendererIndex, trackGroup, trackIndex, parameters, support, mixedMimeTypeSupport, suitableForViewport))
                }
                builder.build()
            }
            else -> {
                val builder = ImmutableList.builder<Any>()
                for (trackIndex in 0 until trackGroup.length) {
                    val support = formatSupport[trackIndex]
                    val parameters = callback as SelectorParameters
                    // The selected language may be null.
                    val selectedLanguage = rawResponse as String?
                    builder.add(TextTrackCandidate(rendererIndex, trackGroup, trackIndex, parameters, support, selectedLanguage))
                }
                builder.build()
            }
        }
    }

    /**
     * Sends an analytics event chosen by kind, with callback as the event time and rawResponse as
     * the payload. Kind 15 and any unlisted kind reach onRenderedFirstFrame with the payload
     * passed uncast.
     */
    override fun invoke(listener: AnalyticsCallback) {
        when (kind) {
            6 -> listener.onPlayerStatusChanged(callback as AnalyticsEventTime?, rawResponse as PlayerStatus?)
            8 -> listener.onAudioSettingsChanged(callback as AnalyticsEventTime?, rawResponse as AudioSettings?)
            9 -> listener.onPlaybackSettingsChanged(callback as AnalyticsEventTime?, rawResponse as PlaybackSettings?)
            10 -> listener.onDecoderStats(callback as AnalyticsEventTime?, rawResponse as DecoderStats?)
            11 -> listener.onTracksChanged(callback as AnalyticsEventTime?, rawResponse as TrackListing?)
            12 -> listener.onDecoderEvaluation(callback as AnalyticsEventTime?, rawResponse as DecoderEvaluation?)
            13 -> listener.onError(callback as AnalyticsEventTime?, rawResponse as Exception?)
            14 -> {
                val eventTime = callback as AnalyticsEventTime?
                val videoSize = rawResponse as VideoDimensions?
                listener.onVideoSizeChanged(eventTime, videoSize)
                val width = videoSize!!.width
            }
            else -> listener.onRenderedFirstFrame(callback as AnalyticsEventTime?, rawResponse)
        }
    }
}
