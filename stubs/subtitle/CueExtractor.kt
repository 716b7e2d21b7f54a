// Stand-in for media3's SubtitleExtractor: parsed cue samples, the seek time and the samples written out.
package subtitle

import extractor.StreamExtractor
import media.TrackFormat

class CueExtractor(val parser: Parser, val format: TrackFormat) : StreamExtractor {
    /** media3's SubtitleParser; no member is called. */
    interface Parser

    val samples: MutableList<CueSample> = ArrayList()
    var seekTimeUs = -9223372036854775807L
    val written: MutableList<CueSample> = ArrayList()

    fun writeSample(sample: CueSample) {
        written.add(sample)
    }
}
