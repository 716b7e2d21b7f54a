// Stand-in for react-native-webrtc's RTCVideoViewManager: the view manager of the "RTCVideoView" component, with plain views (the app sets no props on it).
package com.gardalor.WebRTCModule

import android.widget.FrameLayout
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class RTCVideoViewManager : SimpleViewManager<FrameLayout>() {
    override fun getName(): String = "RTCVideoView"

    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout = FrameLayout(reactContext)
}
