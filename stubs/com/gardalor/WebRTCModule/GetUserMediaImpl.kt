// Stand-in for react-native-webrtc's GetUserMediaImpl: the pending screen-capture promise and the callback of a created stream.
package com.gardalor.WebRTCModule

import com.facebook.react.bridge.Promise

class GetUserMediaImpl(@JvmField val displayMediaPromise: Promise) {
    /** Receives a created stream's id and its track infos. */
    fun interface BiConsumer {
        fun accept(streamId: String, tracks: ArrayList<*>)
    }
}
