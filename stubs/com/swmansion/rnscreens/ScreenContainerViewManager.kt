// Stand-in for react-native-screens' ScreenContainerViewManager: the view manager of the "RNSScreenContainer" component, with plain views (the app sets no props on it).
package com.swmansion.rnscreens

import android.widget.FrameLayout
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class ScreenContainerViewManager : SimpleViewManager<FrameLayout>() {
    override fun getName(): String = "RNSScreenContainer"

    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout = FrameLayout(reactContext)
}
