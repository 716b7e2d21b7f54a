// Stand-in for media3's DefaultTrackSelector.TrackInfo of a renderer without its own rules.
package selection

import media.TrackSet

class PlainTrackCandidate(val rendererIndex: Int, val trackGroup: TrackSet, val trackIndex: Int, val parameters: SelectorParameters, val support: Int)
