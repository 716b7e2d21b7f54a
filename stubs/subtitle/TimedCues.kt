// Stand-in for media3's CuesWithTiming.
package subtitle

class TimedCues(val cues: List<Any>, val startTimeUs: Long, val durationUs: Long)
