// Stand-in for React Native's ViewManager: creates and drops the native views of one component; props are applied through its @ReactProp setters.
package com.facebook.react.uimanager

import android.view.View
import com.facebook.react.bridge.BaseJavaModule

abstract class ViewManager<T : View, C> : BaseJavaModule() {
    protected abstract fun createViewInstance(reactContext: ThemedReactContext): T

    /** Creates a view for the given tag (the view's id). */
    open fun createView(reactTag: Int, reactContext: ThemedReactContext): T {
        val view = createViewInstance(reactContext)
        view.id = reactTag
        addEventEmitters(reactContext, view)
        return view
    }

    protected open fun addEventEmitters(reactContext: ThemedReactContext, view: T) {}

    open fun onDropViewInstance(view: T) {}

    open fun getExportedCustomDirectEventTypeConstants(): Map<String, Any>? = null

    open fun getExportedCustomBubblingEventTypeConstants(): Map<String, Any>? = null

    open fun onSurfaceStopped(surfaceId: Int) {}

    open fun trimMemory() {}
}
