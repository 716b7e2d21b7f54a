// Stand-in for react-native-webrtc's VideoTrackAdapter: the mute-check adapters of a peer connection's video tracks and their timer.
package com.gardalor.WebRTCModule

import java.util.Timer

class VideoTrackAdapter {
    @JvmField val adapters: Any = HashMap<Any?, Any?>()
    val timer: Any by lazy { Timer("TrackMuteUnmute", true) }
}
