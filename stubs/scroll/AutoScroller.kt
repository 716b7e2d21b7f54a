// Stand-in for AndroidX's AutoScrollHelper (ListViewAutoScrollHelper): the scroll state, its ramp and the list it scrolls.
package scroll

import android.view.View
import android.widget.ListView

class AutoScroller(val targetView: View, val listView: ListView) {
    /** AutoScrollHelper's ClampedScroller: the ramp times and the scrolling velocity in px per ms. */
    class Scroller {
        var startTime = 0L
        var stopTime = -1L
        var lastTime = 0L
        var stopValue = 0f
        var rampDuration = 500
        var velocity = 0f

        /** The ramp's progress at time, from 0 to 1. */
        fun interpolate(time: Long): Float =
            if (time < startTime) 0f else ((time - startTime).toFloat() / rampDuration).coerceIn(0f, 1f)
    }

    var animating = false
    var needsReset = false
    var needsCancel = false
    val scroller = Scroller()

    fun shouldAnimate(): Boolean = scroller.velocity != 0f && listView.canScrollList(if (scroller.velocity > 0) 1 else -1)
}
