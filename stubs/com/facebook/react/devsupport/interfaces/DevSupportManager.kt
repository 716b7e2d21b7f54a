// Stand-in for React Native's DevSupportManager (with dev tools absent): reports exceptions and reloads the JavaScript side.
package com.facebook.react.devsupport.interfaces

import android.util.Log

class DevSupportManager(private val reload: Runnable) {
    fun handleException(e: Exception) {
        Log.e("ReactNative", "Exception in native call", e)
        throw if (e is RuntimeException) e else RuntimeException(e)
    }

    fun handleReloadJS() {
        reload.run()
    }
}
