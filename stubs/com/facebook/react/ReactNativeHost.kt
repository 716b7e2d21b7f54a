// Stand-in for React Native's ReactNativeHost: the application's holder of its instance manager.
package com.facebook.react

interface ReactNativeHost {
    fun getReactInstanceManager(): ReactInstanceManager

    fun hasInstance(): Boolean
}
