// Stand-in for React Native's ReactActivityDelegate: ties an activity's lifecycle to the application's React Native host.
package com.facebook.react

import android.app.Activity

open class ReactActivityDelegate(private val activity: Activity) {
    var reactDelegate: ReactDelegate? = null
        private set

    /** The host of the activity's application; null when the application carries none. */
    val reactNativeHost: ReactNativeHost?
        get() = (activity.application as? ReactApplication)?.getReactNativeHost()

    open fun onCreate() {
        val delegate = ReactDelegate(activity, reactNativeHost)
        reactDelegate = delegate
        delegate.loadApp()
    }

    open fun onResume() {
        reactDelegate?.onHostResume()
    }

    open fun onPause() {
        reactDelegate?.onHostPause()
    }

    open fun onDestroy() {
        reactDelegate?.onHostDestroy()
    }
}
