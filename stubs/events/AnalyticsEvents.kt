// Stand-in for media3's AnalyticsListener.Events: the event flags of one iteration with their event times.
package events

import analytics.AnalyticsEventTime
import android.util.SparseArray
import media.EventFlags

class AnalyticsEvents(val flags: EventFlags, eventTimes: SparseArray<AnalyticsEventTime>) {
    val eventTimes: SparseArray<AnalyticsEventTime> = SparseArray<AnalyticsEventTime>().also { copy ->
        for (flag in flags.flags) eventTimes.get(flag)?.let { copy.put(flag, it) }
    }
}
