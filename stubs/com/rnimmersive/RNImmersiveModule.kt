// Stand-in for react-native-immersive's RNImmersiveModule: the native module JavaScript reaches as "RNImmersive" (the app calls none of its methods).
package com.rnimmersive

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class RNImmersiveModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "RNImmersive"
}
