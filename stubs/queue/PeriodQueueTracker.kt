// Stand-in for media3's DefaultAnalyticsCollector.MediaPeriodQueueTracker: the queued periods and the current one.
package queue

import app.bridge.DataItem
import com.google.common.collect.ImmutableList
import media.TimelinePeriod

class PeriodQueueTracker {
    @JvmField var queue: Any? = ImmutableList.of<Any>()
    @JvmField var playingPeriod: Any? = null
    @JvmField var readingPeriod: Any? = null
    @JvmField var currentPeriod: Any? = null
    @JvmField var period: Any? = null
    @JvmField var timeline: Any? = null

    fun updateTimelines(timeline: Any?) {
        this.timeline = timeline
    }

    companion object {
        /** The playing period, or the queue's first one when none plays. */
        @JvmStatic
        fun findCurrent(player: Any?, queue: ImmutableList<*>?, playingPeriod: DataItem?, period: TimelinePeriod?): DataItem? =
            playingPeriod ?: queue?.firstOrNull() as DataItem?
    }
}
