// Stand-in for media3's ProgressiveMediaPeriod: its seek map, duration, live flag and preparation.
package app.bridge

import extractor.SeekIndex

class ProgressivePeriod(@JvmField val listener: Listener, @JvmField val headers: Any? = null) {
    @JvmField var seekIndex: SeekIndex? = null
    @JvmField var durationUs = Long.MIN_VALUE + 1
    @JvmField var lengthKnown = false
    @JvmField var isLive = false
    @JvmField var dataType = 1
    @JvmField var prepared = false

    /** Prepared once a seek map is known. */
    fun maybeFinishPrepare() {
        if (!prepared && seekIndex != null) prepared = true
    }

    interface Listener {
        fun onSourceInfoRefreshed(durationUs: Long, isSeekable: Boolean, isLive: Boolean)
    }
}
