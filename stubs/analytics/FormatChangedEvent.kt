// Stand-in for media3's input-format-changed analytics event (event time, format, decoder reuse evaluation).
package analytics

import engine.FormatEvaluation
import media.TrackFormat

class FormatChangedEvent(
    @JvmField val eventTime: Any?,
    @JvmField val format: TrackFormat,
    @JvmField val evaluation: FormatEvaluation,
    @JvmField val flag: Int
)
