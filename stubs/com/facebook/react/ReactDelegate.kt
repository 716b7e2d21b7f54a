// Stand-in for React Native's ReactDelegate: loads the app into its activity through the host's instance manager.
package com.facebook.react

import android.app.Activity
import android.widget.FrameLayout

class ReactDelegate(private val activity: Activity, @JvmField val nativeHost: ReactNativeHost?) {
    /** Starts the React context and shows the (empty) root view the JavaScript side would render into. */
    fun loadApp() {
        nativeHost?.getInstanceManager()?.createReactContextInBackground()
        activity.setContentView(FrameLayout(activity))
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
