// Stand-in for React Native's ReactDelegate: loads the app into its activity through the host's instance manager.
package com.facebook.react

import android.app.Activity
import android.widget.FrameLayout

class ReactDelegate(private val activity: Activity, @JvmField val reactNativeHost: ReactNativeHost?) {
    /** Starts the React context and shows the (empty) root view the JavaScript side would render into. */
    fun loadApp() {
        reactNativeHost?.getReactInstanceManager()?.createReactContextInBackground()
        activity.setContentView(FrameLayout(activity))
    }

    fun onHostResume() {
        reactNativeHost?.getReactInstanceManager()?.onHostResume(activity)
    }

    fun onHostPause() {
        reactNativeHost?.getReactInstanceManager()?.onHostPause(activity)
    }

    fun onHostDestroy() {
        reactNativeHost?.getReactInstanceManager()?.onHostDestroy(activity)
    }
}
