// Stand-in for react-native-mmkv's MmkvPlatformContextModule: the native module JavaScript reaches as "MmkvPlatformContext" (the app calls none of its methods).
package com.mrousavy.mmkv

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class MmkvPlatformContextModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "MmkvPlatformContext"
}
