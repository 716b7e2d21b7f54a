// Stand-in for React Native's ReactContext (the bridge's context): the current activity, lifecycle listeners, queues and the JavaScript side's receivers.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import com.facebook.react.common.LifecycleState
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.uimanager.events.EventDispatcher
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

open class ReactContext(base: Context) : ContextWrapper(base) {
    private val lifecycleEventListeners = CopyOnWriteArraySet<LifecycleEventListener>()
    private var currentActivityRef: WeakReference<Activity>? = null
    @Volatile private var active = false
    @Volatile private var destroyed = false

    open var lifecycleState: LifecycleState = LifecycleState.BEFORE_CREATE
        protected set

    /** The JavaScript side's receiver of RCTDeviceEventEmitter.emit(name, data); the start sets it. */
    @Volatile open var deviceEventListener: ((String, Any?) -> Unit)? = null

    /** Carries view events (the start sets its listener). */
    open val eventDispatcher: EventDispatcher = EventDispatcher()

    private val nativeModulesQueue: ExecutorService by lazy {
        Executors.newSingleThreadExecutor { r -> Thread(r, "native_modules").apply { isDaemon = true } }
    }

    open val currentActivity: Activity?
        get() = currentActivityRef?.get()

    open fun hasCurrentActivity(): Boolean = currentActivity != null

    /** There is no catalyst instance here: the host marks the context active once its modules are initialized. */
    open fun hasActiveCatalystInstance(): Boolean = active && !destroyed

    open fun hasActiveReactInstance(): Boolean = hasActiveCatalystInstance()

    /** Called by the host once the modules are created and initialized. */
    open fun markInitialized() {
        active = true
    }

    /** Called by the host when the instance goes away: no more JavaScript access, listeners dropped. */
    open fun markDestroyed() {
        destroyed = true
        lifecycleEventListeners.clear()
        currentActivityRef = null
        nativeModulesQueue.shutdown()
    }

    open fun addLifecycleEventListener(listener: LifecycleEventListener) {
        lifecycleEventListeners.add(listener)
        // Like RN: a listener added while resumed hears onHostResume on the UI queue.
        if (hasActiveReactInstance() && lifecycleState == LifecycleState.RESUMED) {
            runOnUiQueueThread {
                if (lifecycleEventListeners.contains(listener)) listener.onHostResume()
            }
        }
    }

    open fun removeLifecycleEventListener(listener: LifecycleEventListener) {
        lifecycleEventListeners.remove(listener)
    }

    open fun onHostResume(activity: Activity?) {
        lifecycleState = LifecycleState.RESUMED
        currentActivityRef = activity?.let { WeakReference(it) }
        for (listener in lifecycleEventListeners) listener.onHostResume()
    }

    open fun onHostPause() {
        lifecycleState = LifecycleState.BEFORE_RESUME
        for (listener in lifecycleEventListeners) listener.onHostPause()
    }

    open fun onHostDestroy() {
        lifecycleState = LifecycleState.BEFORE_CREATE
        for (listener in lifecycleEventListeners) listener.onHostDestroy()
        currentActivityRef = null
    }

    open fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T {
        check(active && !destroyed) { "no live React instance for JS modules" }
        if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter::class.java) {
            val emitter = DeviceEventManagerModule.RCTDeviceEventEmitter { name, data -> deviceEventListener?.invoke(name, data) }
            return jsInterface.cast(emitter)
        }
        throw IllegalArgumentException("No JavaScript module ${jsInterface.name} on this bridge")
    }

    open fun runOnUiQueueThread(runnable: Runnable) {
        Handler(Looper.getMainLooper()).post(runnable)
    }

    open fun runOnNativeModulesQueueThread(runnable: Runnable) {
        nativeModulesQueue.execute(runnable)
    }
}
