// Stand-in for react-native-webrtc's CameraCaptureController: the capture constraints and the target size and frame rate.
package com.gardalor.WebRTCModule

import com.facebook.react.bridge.ReadableMap

class CameraCaptureController {
    @JvmField var constraints: ReadableMap? = null
    @JvmField var targetWidth = 0
    @JvmField var targetHeight = 0
    @JvmField var targetFps = 0
}
