// Stand-in for react-native-screens' ScreenStackViewManager: the view manager of the "RNSScreenStack" component, with plain views (the app sets no props on it).
package com.swmansion.rnscreens

import android.widget.FrameLayout
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class ScreenStackViewManager : SimpleViewManager<FrameLayout>() {
    override fun getName(): String = "RNSScreenStack"

    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout = FrameLayout(reactContext)
}
