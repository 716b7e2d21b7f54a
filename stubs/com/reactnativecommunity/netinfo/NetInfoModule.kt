// Stand-in for @react-native-community/netinfo's NetInfoModule: the native module JavaScript reaches as "RNCNetInfo" (the app calls none of its methods).
package com.reactnativecommunity.netinfo

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class NetInfoModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "RNCNetInfo"
}
