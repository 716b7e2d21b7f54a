// Stand-in for flash-list's AutoLayoutViewManager: the view manager of the "AutoLayoutView" component, with plain views (the app sets no props on it).
package com.shopify.reactnative.flash_list

import android.widget.FrameLayout
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class AutoLayoutViewManager : SimpleViewManager<FrameLayout>() {
    override fun getName(): String = "AutoLayoutView"

    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout = FrameLayout(reactContext)
}
