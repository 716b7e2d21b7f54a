// Stand-in for React Native's ReactActivityDelegate: ties an activity's lifecycle to the application's React Native host.
package com.facebook.react

import android.app.Activity

open class ReactActivityDelegate(private val activity: Activity) {
    var rootDelegate: ReactDelegate? = null
        private set

    /** The host of the activity's application; null when the application carries none. */
    val reactNativeHost: ReactNativeHost?
        get() = (activity.application as? ReactApplication)?.getReactNativeHost()

    open fun onCreate() {
        val delegate = ReactDelegate(activity, reactNativeHost)
        rootDelegate = delegate
        delegate.loadApp()
    }

    open fun onResume() {
        rootDelegate?.onHostResume()
    }

    open fun onPause() {
        rootDelegate?.onHostPause()
    }

    open fun onDestroy() {
        rootDelegate?.onHostDestroy()
    }
}
