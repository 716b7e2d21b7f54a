// Stand-in for react-native-webrtc's log tag holder.
package com.gardalor.WebRTCModule

object LogTags {
    const val TAG = "WebRTCModule"
}
