// Stand-in for react-native-linear-gradient's LinearGradientManager: the view manager of the "BVLinearGradient" component, with plain views (the app sets no props on it).
package com.BV.LinearGradient

import android.view.View
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class LinearGradientManager : SimpleViewManager<View>() {
    override fun getName(): String = "BVLinearGradient"

    override fun createViewInstance(reactContext: ThemedReactContext): View = View(reactContext)
}
