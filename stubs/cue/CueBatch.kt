// Stand-in for media3's CueGroup: the cues shown at one time.
package cue

class CueBatch(val cues: List<Any>, val presentationTimeUs: Long)
