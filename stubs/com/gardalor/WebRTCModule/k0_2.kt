// Stand-in for an unidentified react-native-webrtc helper whose c() a posted runnable calls.
package com.gardalor.WebRTCModule

class k0_2(private val action: Runnable) {
    fun c() = action.run()
}
