// Stand-in for react-native-video's VideoDecoderInfoModule: the native module JavaScript reaches as "VideoDecoderInfoModule" (the app calls none of its methods).
package com.brentvatne.react

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class VideoDecoderInfoModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "VideoDecoderInfoModule"
}
