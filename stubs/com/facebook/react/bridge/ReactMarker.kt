// Stand-in for React Native's ReactMarker: reports performance markers to registered listeners.
package com.facebook.react.bridge

import java.util.concurrent.CopyOnWriteArrayList

object ReactMarker {
    fun interface MarkerListener {
        fun logMarker(name: ReactMarkerConstants, tag: String?, instanceKey: Int)
    }

    private val listeners = CopyOnWriteArrayList<MarkerListener>()

    @JvmStatic
    fun addListener(listener: MarkerListener) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeListener(listener: MarkerListener) {
        listeners.remove(listener)
    }

    @JvmStatic
    @JvmOverloads
    fun logMarker(name: ReactMarkerConstants, tag: String? = null, instanceKey: Int = 0) {
        for (listener in listeners) listener.logMarker(name, tag, instanceKey)
    }
}
