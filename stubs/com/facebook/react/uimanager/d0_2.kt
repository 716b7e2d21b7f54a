// Stand-in for React Native's UIManagerModule.CustomEventNamesResolver (d = resolveCustomEventName).
package com.facebook.react.uimanager

fun interface d0_2 {
    fun d(eventName: String?): String?
}
