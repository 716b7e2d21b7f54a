package player.state

/** One segment position; [SegmentTracker] keeps the largest [index]. */
class SegmentHelper {
    var index: Int = 0
}
