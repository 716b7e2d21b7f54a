// Stand-in for react-native-device-info's RNDeviceModule: the native module JavaScript reaches as "RNDeviceInfo" (the app calls none of its methods).
package com.learnium.RNDeviceInfo

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class RNDeviceModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "RNDeviceInfo"
}
