// Stand-in for react-native-webrtc's callback that receives a stream id and its track infos.
package com.gardalor.WebRTCModule

fun interface p_2 {
    fun c(streamId: String, tracks: ArrayList<*>)
}
