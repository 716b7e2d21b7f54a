// Stand-in for react-native-webrtc's DataChannelWrapper: observes one data channel for JavaScript.
package com.gardalor.WebRTCModule

import com.facebook.react.bridge.Arguments
import org.webrtc.DataChannel

/**
 * Sends state changes to JavaScript; unlike react-native-webrtc, this stub drops buffered-amount
 * changes and incoming messages.
 */
class DataChannelWrapper(
    @JvmField val webRTCModule: WebRTCModule,
    @JvmField val peerConnectionId: Int,
    @JvmField val reactTag: String,
    @JvmField val dataChannel: DataChannel
) : DataChannel.Observer {
    override fun onBufferedAmountChange(previousAmount: Long) {}

    override fun onStateChange() {
        val params = Arguments.createMap()
        params.putInt("pcId", peerConnectionId)
        params.putString("reactTag", reactTag)
        params.putString("state", dataChannelStateString(dataChannel.state()))
        webRTCModule.sendEvent("dataChannelStateChanged", params)
    }

    override fun onMessage(buffer: DataChannel.Buffer) {}

    companion object {
        /** The state in JavaScript's readyState form, e.g. OPEN -> "open". */
        @JvmStatic
        fun dataChannelStateString(state: DataChannel.State): String = state.name.lowercase()
    }
}
