// Stand-in for media3's DefaultAnalyticsCollector: event times, sent events, errors and the period queue tracker.
package analytics

import android.os.SystemClock
import app.bridge.DataItem
import queue.PeriodQueueTracker

class AnalyticsCollector(@JvmField var player: Any? = null) {
    @JvmField val queueTracker = PeriodQueueTracker()

    /** The latest event time per event flag. */
    @JvmField val eventTimes = android.util.SparseArray<AnalyticsEventTime>()

    /** Events sent so far, each as (event time, event id, event). */
    @JvmField val events = ArrayList<Triple<Any?, Int, Any?>>()
    @JvmField val errors = ArrayList<Exception>()

    fun newEventTime(): Any = SystemClock.elapsedRealtime()

    fun generateEventTime(): Any = newEventTime()

    fun send(eventTime: Any?, eventId: Int, event: Any?) {
        events.add(Triple(eventTime, eventId, event))
    }

    fun dispatchEvent(eventTime: Any?, eventId: Int, event: Any?) = send(eventTime, eventId, event)

    fun reportError(windowIndex: Int, periodId: DataItem, error: Exception) {
        errors.add(error)
    }
}
