// Stand-in for react-native-screens' SearchBarManager: the view manager of the "RNSSearchBar" component, with plain views (the app sets no props on it).
package com.swmansion.rnscreens

import android.widget.FrameLayout
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class SearchBarManager : SimpleViewManager<FrameLayout>() {
    override fun getName(): String = "RNSSearchBar"

    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout = FrameLayout(reactContext)
}
