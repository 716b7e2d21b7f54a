// Stand-in for react-native-webrtc's video capture controller: the capture constraints and their size and rate.
package com.gardalor.WebRTCModule

import com.facebook.react.bridge.ReadableMap

class e_2 {
    @JvmField var m: ReadableMap? = null
    @JvmField var a = 0
    @JvmField var b = 0
    @JvmField var c = 0
}
