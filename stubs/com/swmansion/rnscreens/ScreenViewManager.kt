// Stand-in for react-native-screens' ScreenViewManager: the view manager of the "RNSScreen" component, with plain views (the app sets no props on it).
package com.swmansion.rnscreens

import android.widget.FrameLayout
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

open class ScreenViewManager : SimpleViewManager<FrameLayout>() {
    override fun getName(): String = "RNSScreen"

    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout = FrameLayout(reactContext)
}
