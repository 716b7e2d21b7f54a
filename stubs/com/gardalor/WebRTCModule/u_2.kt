// Stand-in for react-native-webrtc's PeerConnectionObserver: one peer connection's id, module, streams and tracks.
package com.gardalor.WebRTCModule

import java.util.Timer
import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection

class u_2(@JvmField val i: WebRTCModule, @JvmField val b: Int, @JvmField val d: PeerConnection) {
    /** Data channel observers by react tag. */
    @JvmField val a = HashMap<String, h>()
    /** Stream react tags by stream id. */
    @JvmField val e = HashMap<String, String>()
    /** Remote streams by react tag. */
    @JvmField val f = HashMap<String, MediaStream>()
    /** Remote tracks by id. */
    @JvmField val g = HashMap<String, MediaStreamTrack>()
    @JvmField val h = TrackAdapters()
    private var transceiverOrder = 0

    /** The next transceiver order number. */
    fun a(): Int = transceiverOrder++

    class TrackAdapters {
        @JvmField val adapters: Any = HashMap<Any?, Any?>()
        val timer: Any by lazy { Timer("TrackMuteUnmute", true) }
    }
}
