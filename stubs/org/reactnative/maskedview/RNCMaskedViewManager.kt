// Stand-in for masked-view's RNCMaskedViewManager: the view manager of the "RNCMaskedView" component, with plain views (the app sets no props on it).
package org.reactnative.maskedview

import android.widget.FrameLayout
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class RNCMaskedViewManager : SimpleViewManager<FrameLayout>() {
    override fun getName(): String = "RNCMaskedView"

    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout = FrameLayout(reactContext)
}
