// Stand-in for React Native's uimanager Event: a named event of one view, with its payload for JavaScript.
package com.facebook.react.uimanager.events

import com.facebook.react.bridge.WritableMap

abstract class Event<T : Event<T>>(val surfaceId: Int, val viewTag: Int) {
    abstract fun getEventName(): String

    open fun getEventData(): WritableMap? = null

    open fun canCoalesce(): Boolean = true
}
