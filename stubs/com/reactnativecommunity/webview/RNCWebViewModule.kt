// Stand-in for react-native-webview's RNCWebViewModule: the native module JavaScript reaches as "RNCWebViewModule" (the app calls none of its methods).
package com.reactnativecommunity.webview

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class RNCWebViewModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "RNCWebViewModule"
}
