// Stand-in for media3's DefaultMediaSourceFactory as its subtitle extractors see it: the subtitle parser source.
package app.bridge

import media.TrackFormat
import subtitle.CueExtractor

class ExtractorBundle(val parserSource: ParserSource) {
    /** media3's SubtitleParser.Factory. */
    interface ParserSource {
        fun supports(format: TrackFormat): Boolean
        fun createParser(format: TrackFormat): CueExtractor.Parser
    }
}
