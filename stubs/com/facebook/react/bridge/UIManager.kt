// Stand-in for React Native's UIManager: here only the custom direct event name lookup.
package com.facebook.react.bridge

interface UIManager {
    fun resolveCustomDirectEventName(eventName: String?): String?
}
