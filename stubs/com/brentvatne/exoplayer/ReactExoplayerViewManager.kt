// Stand-in for react-native-video's ReactExoplayerViewManager: the view manager of the "RCTVideo" component.
package com.brentvatne.exoplayer

import android.widget.FrameLayout
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class ReactExoplayerViewManager(val config: ReactExoplayerConfig) : SimpleViewManager<FrameLayout>() {
    override fun getName(): String = "RCTVideo"

    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout = FrameLayout(reactContext)
}
