// Stand-in for React Native's ReactApplication: an application that carries a React Native host.
package com.facebook.react

interface ReactApplication {
    fun getReactNativeHost(): ReactNativeHost
}
