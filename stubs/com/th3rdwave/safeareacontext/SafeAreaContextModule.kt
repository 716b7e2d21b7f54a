// Stand-in for react-native-safe-area-context's SafeAreaContextModule: the native module JavaScript reaches as "RNCSafeAreaContext" (the app calls none of its methods).
package com.th3rdwave.safeareacontext

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class SafeAreaContextModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "RNCSafeAreaContext"
}
