// Stand-in for react-native-webrtc's mute-check timer task of one track adapter.
package com.gardalor.WebRTCModule

import java.util.TimerTask

class MuteCheckTask(@JvmField val adapter: TrackMuteUnmuteImpl) : TimerTask() {
    @JvmField var lastFrameCount = 0
    @JvmField var muted = false

    /** A track whose frame count did not move since the last check counts as muted. */
    override fun run() {
        synchronized(adapter) {
            muted = adapter.frameCount == lastFrameCount
            lastFrameCount = adapter.frameCount
        }
    }
}
