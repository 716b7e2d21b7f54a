// Stand-in for React Native's ThemedReactContext: the context views are created with; bridge calls go to its ReactApplicationContext.
package com.facebook.react.uimanager

import android.app.Activity
import android.content.Context
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.events.EventDispatcher

/**
 * Forwards the current activity, event dispatcher, instance check and JavaScript modules to the
 * wrapped application context.
 */
open class ThemedReactContext(
    val reactApplicationContext: ReactApplicationContext,
    base: Context,
    val moduleName: String? = null,
    val surfaceId: Int = -1,
) : ReactContext(base) {
    override val currentActivity: Activity? get() = reactApplicationContext.currentActivity
    override val eventDispatcher: EventDispatcher get() = reactApplicationContext.eventDispatcher
    override fun hasActiveCatalystInstance() = reactApplicationContext.hasActiveCatalystInstance()
    override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T = reactApplicationContext.getJSModule(jsInterface)
}
