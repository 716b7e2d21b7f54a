// Stand-in for react-native-screens' ScreenStackHeaderConfigViewManager: the view manager of the "RNSScreenStackHeaderConfig" component, with plain views (the app sets no props on it).
package com.swmansion.rnscreens

import android.widget.FrameLayout
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class ScreenStackHeaderConfigViewManager : SimpleViewManager<FrameLayout>() {
    override fun getName(): String = "RNSScreenStackHeaderConfig"

    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout = FrameLayout(reactContext)
}
