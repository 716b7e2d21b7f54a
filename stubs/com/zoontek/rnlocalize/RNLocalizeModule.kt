// Stand-in for react-native-localize's RNLocalizeModule: the native module JavaScript reaches as "RNLocalize" (the app calls none of its methods).
package com.zoontek.rnlocalize

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class RNLocalizeModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "RNLocalize"
}
