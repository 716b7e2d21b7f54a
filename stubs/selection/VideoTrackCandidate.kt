// Stand-in for media3's DefaultTrackSelector.VideoTrackInfo.
package selection

import media.TrackSet

/**
 * Holds arguments only; media3's VideoTrackInfo derives scores from them.
 */
class VideoTrackCandidate(
    val rendererIndex: Int,
    val trackGroup: TrackSet,
    val trackIndex: Int,
    val parameters: SelectorParameters,
    val support: Int,
    val mixedMimeTypeSupport: Int,
    val suitableForViewport: Boolean,
)
