// Stand-in for flash-list's CellContainerManager: the view manager of the "CellContainer" component, with plain views (the app sets no props on it).
package com.shopify.reactnative.flash_list

import android.widget.FrameLayout
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class CellContainerManager : SimpleViewManager<FrameLayout>() {
    override fun getName(): String = "CellContainer"

    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout = FrameLayout(reactContext)
}
