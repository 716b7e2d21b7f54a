// Stand-in for react-native-safe-area-context's SafeAreaProviderManager: the view manager of the "RNCSafeAreaProvider" component, with plain views (the app sets no props on it).
package com.th3rdwave.safeareacontext

import android.widget.FrameLayout
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class SafeAreaProviderManager : SimpleViewManager<FrameLayout>() {
    override fun getName(): String = "RNCSafeAreaProvider"

    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout = FrameLayout(reactContext)
}
