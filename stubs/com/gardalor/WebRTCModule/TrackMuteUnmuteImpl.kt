// Stand-in for react-native-webrtc's VideoTrackAdapter.TrackMuteUnmuteImpl: counts a track's frames for mute checks.
package com.gardalor.WebRTCModule

import java.util.TimerTask
import org.webrtc.VideoFrame
import org.webrtc.VideoSink

class TrackMuteUnmuteImpl(@JvmField val registry: VideoTrackAdapter, @JvmField val trackId: String) : VideoSink {
    @JvmField var frameCount = 0
    /** Set once the adapter is disposed. */
    @JvmField var disposed = false
    /** The scheduled mute check, if any. */
    @JvmField var emitMuteTask: TimerTask? = null

    override fun onFrame(frame: VideoFrame) {
        synchronized(this) { frameCount++ }
    }
}
