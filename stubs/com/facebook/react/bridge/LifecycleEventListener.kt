// Stand-in for React Native's LifecycleEventListener: host activity lifecycle callbacks for modules.
package com.facebook.react.bridge

interface LifecycleEventListener {
    fun onHostResume()
    fun onHostPause()
    fun onHostDestroy()
}
