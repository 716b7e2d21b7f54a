// Stand-in for React Native's ReactDelegate: loads the app into its activity through the host's instance manager.
package com.facebook.react

import android.app.Activity
import android.widget.FrameLayout

class ReactDelegate(private val activity: Activity, @JvmField val nativeHost: ReactNativeHost?) {
    /** Where the JavaScript side's views would go. */
    var rootView: FrameLayout? = null
        private set

    fun loadApp() {
        val root = FrameLayout(activity)
        rootView = root
        nativeHost?.getInstanceManager()?.createReactContextInBackground()
        activity.setContentView(root)
    }

    fun onHostResume() {
        nativeHost?.getInstanceManager()?.onHostResume(activity)
    }

    fun onHostPause() {
        nativeHost?.getInstanceManager()?.onHostPause(activity)
    }

    fun onHostDestroy() {
        nativeHost?.getInstanceManager()?.onHostDestroy(activity)
    }
}
