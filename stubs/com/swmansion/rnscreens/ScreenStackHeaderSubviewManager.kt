// Stand-in for react-native-screens' ScreenStackHeaderSubviewManager: the view manager of the "RNSScreenStackHeaderSubview" component, with plain views (the app sets no props on it).
package com.swmansion.rnscreens

import android.widget.FrameLayout
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class ScreenStackHeaderSubviewManager : SimpleViewManager<FrameLayout>() {
    override fun getName(): String = "RNSScreenStackHeaderSubview"

    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout = FrameLayout(reactContext)
}
