// Stand-in for react-native-screens' ScreenFooterManager: the view manager of the "RNSScreenFooter" component, with plain views (the app sets no props on it).
package com.swmansion.rnscreens

import android.widget.FrameLayout
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class ScreenFooterManager : SimpleViewManager<FrameLayout>() {
    override fun getName(): String = "RNSScreenFooter"

    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout = FrameLayout(reactContext)
}
