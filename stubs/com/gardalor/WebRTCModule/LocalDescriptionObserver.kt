// Stand-in for react-native-webrtc's observer of a set local description, of WebRTCModule (its owning module).
package com.gardalor.WebRTCModule

class LocalDescriptionObserver(@JvmField val module: WebRTCModule)
