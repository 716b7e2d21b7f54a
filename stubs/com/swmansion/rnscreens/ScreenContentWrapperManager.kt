// Stand-in for react-native-screens' ScreenContentWrapperManager: the view manager of the "RNSScreenContentWrapper" component, with plain views (the app sets no props on it).
package com.swmansion.rnscreens

import android.widget.FrameLayout
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class ScreenContentWrapperManager : SimpleViewManager<FrameLayout>() {
    override fun getName(): String = "RNSScreenContentWrapper"

    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout = FrameLayout(reactContext)
}
