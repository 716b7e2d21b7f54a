// Stand-in for react-native-spinkit's RNSpinkit: the view manager of the "RNSpinkit" component, built with the context.
package com.react.rnspinkit

import android.view.View
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class RNSpinkit(val reactContext: ReactApplicationContext) : SimpleViewManager<View>() {
    override fun getName(): String = "RNSpinkit"

    override fun createViewInstance(reactContext: ThemedReactContext): View = View(reactContext)
}
