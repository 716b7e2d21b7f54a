// Stand-in for media3's DefaultMediaSourceFactory.UnknownSubtitlesExtractor: the extractor of a subtitle format no parser handles.
package app.bridge

import extractor.StreamExtractor
import media.TrackFormat

class FallbackExtractor(val format: TrackFormat) : StreamExtractor
