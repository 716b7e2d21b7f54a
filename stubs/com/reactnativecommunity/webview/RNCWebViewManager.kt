// Stand-in for react-native-webview's RNCWebViewManager: the view manager of the "RNCWebView" component, with plain views (the app sets no props on it).
package com.reactnativecommunity.webview

import android.widget.FrameLayout
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class RNCWebViewManager : SimpleViewManager<FrameLayout>() {
    override fun getName(): String = "RNCWebView"

    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout = FrameLayout(reactContext)
}
