// Stand-in for React Native's UIManagerModule: only its CustomEventNamesResolver.
package com.facebook.react.uimanager

class UIManagerModule private constructor() {
    fun interface CustomEventNamesResolver {
        fun resolveCustomEventName(eventName: String?): String?
    }
}
