// Stand-in for React Native's UIManagerHelper: finds the event dispatcher and surface of a view.
package com.facebook.react.uimanager

import android.view.View
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.events.EventDispatcher

object UIManagerHelper {
    /** The context's dispatcher, or null while the React instance is not active. */
    @JvmStatic
    fun getEventDispatcherForReactTag(context: ReactContext, reactTag: Int): EventDispatcher? =
        if (context.hasActiveReactInstance()) context.eventDispatcher else null

    @JvmStatic
    fun getSurfaceId(view: View): Int = (view.context as? ThemedReactContext)?.surfaceId ?: -1
}
