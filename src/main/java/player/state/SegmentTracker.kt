package player.state

/** Tracks the largest index among [helper] and the helpers in [items]. */
class SegmentTracker {
    val helper: SegmentHelper = SegmentHelper()
    var maxIndex: Int =
        0
    var items: List<SegmentHelper>? = null

    /**
     * Runs after the property initializers above, so helper exists and items is still null.
     */
    init {
        recompute()
    }

    /**
     * Sets [maxIndex] to the largest index of [helper] and of every
     * helper in [items].
     */
    fun recompute() {
        // Starting from helper.index means a null or empty items leaves maxIndex equal to
        // helper.index.
        maxIndex = helper.index
        items?.let { items ->
            for (helper in items) {
                maxIndex = maxOf(maxIndex, helper.index)
            }
        }
    }

    companion object {
        val LOCK: Any by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SegmentTracker() }
    }
}
