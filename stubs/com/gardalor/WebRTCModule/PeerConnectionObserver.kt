// Stand-in for react-native-webrtc's PeerConnectionObserver: one peer connection's id, module, streams and tracks.
package com.gardalor.WebRTCModule

import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection

class PeerConnectionObserver(
    @JvmField val webRTCModule: WebRTCModule,
    @JvmField val id: Int,
    @JvmField val peerConnection: PeerConnection
) {
    /** Data channel wrappers by react tag. */
    @JvmField val dataChannels = HashMap<String, DataChannelWrapper>()
    /** Stream react tags by stream id. */
    @JvmField val remoteStreamReactTags = HashMap<String, String>()
    /** Remote streams by react tag. */
    @JvmField val remoteStreams = HashMap<String, MediaStream>()
    /** Remote tracks by id. */
    @JvmField val remoteTracks = HashMap<String, MediaStreamTrack>()
    @JvmField val videoTrackAdapters = VideoTrackAdapter()
    private var transceiverNextId = 0

    fun getNextTransceiverId(): Int = transceiverNextId++
}
