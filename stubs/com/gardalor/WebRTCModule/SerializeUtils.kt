// Stand-in for react-native-webrtc's SerializeUtils: tracks, receivers and transceivers as maps for JavaScript.
package com.gardalor.WebRTCModule

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import org.webrtc.MediaStreamTrack
import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver

/**
 * Unlike react-native-webrtc, these maps hold only track pcId, id and kind, receiver id and track,
 * transceiver receiver.
 */
object SerializeUtils {
    @JvmStatic
    fun serializeTrack(pcId: Int, track: MediaStreamTrack): WritableMap {
        val map = Arguments.createMap()
        map.putInt("pcId", pcId)
        map.putString("id", track.id())
        map.putString("kind", track.kind())
        return map
    }

    @JvmStatic
    fun serializeReceiver(pcId: Int, receiver: RtpReceiver): WritableMap {
        val map = Arguments.createMap()
        map.putString("id", receiver.id())
        map.putMap("track", serializeTrack(pcId, receiver.track()))
        return map
    }

    @JvmStatic
    fun serializeTransceiver(pcId: Int, transceiver: RtpTransceiver): WritableMap {
        val map = Arguments.createMap()
        map.putMap("receiver", serializeReceiver(pcId, transceiver.receiver))
        return map
    }
}
