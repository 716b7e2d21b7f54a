// Stand-in for React Native's DefaultReactNativeHost as its UI manager provider sees it: the instance manager.
package host

import com.facebook.react.ReactInstanceManager

class AppReactNativeHost(private val instanceManager: ReactInstanceManager) {
    fun reactInstanceManager(): ReactInstanceManager = instanceManager
}
