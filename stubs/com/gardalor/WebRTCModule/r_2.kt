// Stand-in for react-native-webrtc's screen-capture request holding the pending promise (e).
package com.gardalor.WebRTCModule

import com.facebook.react.bridge.Promise

class r_2(@JvmField val e: Promise)
