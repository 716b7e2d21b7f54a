// Stand-in for React Native's EventDispatcher: hands view events to the JavaScript side (a listener the start sets).
package com.facebook.react.uimanager.events

class EventDispatcher {
    @Volatile var listener: ((Event<*>) -> Unit)? = null

    fun dispatchEvent(event: Event<*>) {
        listener?.invoke(event)
    }
}
