// Stand-in for React Native's ReactMarker: performance markers, which nothing listens to here.
package com.facebook.react.bridge

object ReactMarker {
    @JvmStatic
    fun logMarker(name: ReactMarkerConstants) {
    }
}
