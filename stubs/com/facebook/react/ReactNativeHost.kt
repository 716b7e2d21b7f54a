// Stand-in for React Native's ReactNativeHost: the application's holder of its instance manager.
package com.facebook.react

interface ReactNativeHost {
    fun getInstanceManager(): ReactInstanceManager

    fun hasInstanceManager(): Boolean

    // The instance manager under the name the app reads it by.
    val cyviRix: ReactInstanceManager
        get() = getInstanceManager()
}
