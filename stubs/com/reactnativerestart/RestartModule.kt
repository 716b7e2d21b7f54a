// Stand-in for react-native-restart's RestartModule: the native module JavaScript reaches as "RNRestart" (the app calls none of its methods).
package com.reactnativerestart

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class RestartModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "RNRestart"
}
