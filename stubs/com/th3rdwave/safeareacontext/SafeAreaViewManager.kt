// Stand-in for react-native-safe-area-context's SafeAreaViewManager: the view manager of the "RNCSafeAreaView" component, with plain views (the app sets no props on it).
package com.th3rdwave.safeareacontext

import android.widget.FrameLayout
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class SafeAreaViewManager : SimpleViewManager<FrameLayout>() {
    override fun getName(): String = "RNCSafeAreaView"

    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout = FrameLayout(reactContext)
}
