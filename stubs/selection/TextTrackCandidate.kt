// Stand-in for media3's DefaultTrackSelector.TextTrackInfo.
package selection

import media.TrackSet

/**
 * Holds arguments only; media3's TextTrackInfo scores from them.
 */
class TextTrackCandidate(
    val rendererIndex: Int,
    val trackGroup: TrackSet,
    val trackIndex: Int,
    val parameters: SelectorParameters,
    val support: Int,
    val selectedAudioLanguage: String?,
)
