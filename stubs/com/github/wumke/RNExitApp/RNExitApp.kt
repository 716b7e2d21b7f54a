// Stand-in for react-native-exit-app's RNExitApp module: the native module JavaScript reaches as "RNExitApp" (the app calls none of its methods).
package com.github.wumke.RNExitApp

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class RNExitApp(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "RNExitApp"
}
