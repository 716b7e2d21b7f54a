// Stand-in for react-native-get-random-values' RNGetRandomValuesModule: the native module JavaScript reaches as "RNGetRandomValues" (the app calls none of its methods).
package org.linusu

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class RNGetRandomValuesModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "RNGetRandomValues"
}
