// Stand-in for a react-native-webrtc callback that receives a created video track.
package com.gardalor.WebRTCModule

import java.util.function.Consumer
import org.webrtc.VideoTrack

class VideoTrackCallback(private val onTrack: (VideoTrack) -> Unit) : Consumer<VideoTrack> {
    override fun accept(track: VideoTrack) = onTrack(track)
}
