// Stand-in for a react-native-webrtc callback of WebRTCModule (its owning module).
package com.gardalor.WebRTCModule

class Z_2(@JvmField val c: WebRTCModule)
