// Stand-in for react-native-screens' ScreensModule: the native module JavaScript reaches as "RNSModule" (the app calls none of its methods).
package com.swmansion.rnscreens

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class ScreensModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "RNSModule"
}
