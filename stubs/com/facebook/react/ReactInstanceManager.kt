// Stand-in for React Native's ReactInstanceManager: creates the React context with every registered package's modules and view managers, fires the instance listeners and drives the host lifecycle.
package com.facebook.react

import android.app.Activity
import android.app.Application
import android.util.Log
import app.task.MultiTaskRunnable
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.JavaScriptExecutor
import com.facebook.react.bridge.JavaScriptExecutorFactory
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.common.LifecycleState
import com.facebook.react.devsupport.DefaultDevSupportManagerFactory
import com.facebook.react.devsupport.interfaces.DevSupportManager
import com.facebook.react.uimanager.ViewManager
import setup.ContextInitParams
import host.InstanceListener
import java.util.concurrent.CopyOnWriteArrayList

class ReactInstanceManager(
    @JvmField val application: Application,
    private val jsExecutorFactory: JavaScriptExecutorFactory?,
    private val jsBundleLoader: JSBundleLoader?,
    jsMainModulePath: String?,
    packages: List<ReactPackage>,
    devSupportManagerFactory: DefaultDevSupportManagerFactory,
    @JvmField val useDeveloperSupport: Boolean,
    initialLifecycleState: LifecycleState?,
    a: Any?,
    b: Any?,
    uiManagerProvider: B0.c0_2?,
    turboModuleManagerDelegateBuilder: B0.d?,
    l: r2.d?,
) {
    val packages: List<ReactPackage> = ArrayList(packages)

    /** Instance event listeners, told once a context is initialized; [contextListeners] is the same list. */
    @JvmField
    val listeners: MutableList<InstanceListener> = CopyOnWriteArrayList()

    val contextListeners: MutableList<InstanceListener>
        get() = listeners

    @Volatile
    var lifecycleState: LifecycleState = initialLifecycleState ?: LifecycleState.BEFORE_CREATE
        private set

    /**
     * The devSupportManagerFactory argument is ignored: React Native builds its manager from that
     * factory, while this stub's manager only recreates the context.
     */
    val devSupportManager = DevSupportManager { recreateReactContextInBackground() }

    // The dev support manager under its obfuscated name.
    val i: DevSupportManager
        get() = devSupportManager

    /** Init params of a creation requested while another one runs (mPendingReactContextInitParams). */
    @Volatile
    var c: ContextInitParams? = null

    @Volatile
    var createContextThread: Thread? = null

    @Volatile
    var hasStartedCreatingContext: Boolean = false

    @Volatile
    var hasStartedDestroying: Boolean = false

    @Volatile
    private var currentReactContext: BridgeReactContext? = null

    @Volatile
    private var currentActivity: Activity? = null

    private var initialContextRequested = false

    private var viewManagers: List<ViewManager<*, *>>? = null

    fun currentContext(): BridgeReactContext? = currentReactContext

    /** Starts the first context creation; later calls do nothing. */
    @Synchronized
    fun createReactContextInBackground() {
        if (initialContextRequested) {
            return
        }
        initialContextRequested = true
        recreateReactContextInBackground()
    }

    @Synchronized
    fun recreateReactContextInBackground() {
        // jsMainModulePath and useDeveloperSupport play no part here: each creation uses the given
        // factory and loader, and no bundle comes from a development server as it can in React
        // Native.
        val initParams = ContextInitParams(jsExecutorFactory, jsBundleLoader)
        if (createContextThread == null) {
            m(initParams)
        } else {
            c = initParams
        }
    }

    /** Drops the current context and creates the next on its own thread (MultiTaskRunnable kind 5). */
    @Synchronized
    fun m(initParams: ContextInitParams) {
        val old = currentReactContext
        if (old != null) {
            tearDownReactContext(old)
            currentReactContext = null
        }
        val thread = Thread(MultiTaskRunnable(this, 5, initParams), "create_react_context")
        createContextThread = thread
        thread.start()
    }

    /** Builds a context with the modules of every package, in the order the packages were registered. */
    fun createReactContext(executor: JavaScriptExecutor, bundleLoader: JSBundleLoader): BridgeReactContext {
        Log.d(TAG, "Creating React context on ${executor.getName()}")
        // Unlike React Native, this stub builds no CatalystInstance; the context keeps the module
        // map itself.
        val reactContext = BridgeReactContext(application)
        val modules = LinkedHashMap<String, NativeModule>()
        for (reactPackage in packages) {
            for (module in reactPackage.createNativeModules(reactContext)) {
                val name = module.getName()
                val existing = modules[name]
                if (existing != null && !module.canOverrideExistingModule()) {
                    throw IllegalStateException(
                        "Native module ${module.javaClass.simpleName} tried to override ${existing.javaClass.simpleName} for module name $name",
                    )
                }
                modules[name] = module
            }
            Log.d(TAG, "Package registered: ${reactPackage.javaClass.name}")
        }
        reactContext.nativeModules = modules
        synchronized(this) { viewManagers = null }
        getOrCreateViewManagers(reactContext)
        // Only the loader's string is logged and no JavaScript runs, whereas React Native loads
        // the bundle into the instance.
        Log.d(TAG, "JS bundle: ${bundleLoader.loadScript()}")
        return reactContext
    }

    /** Every package's view managers, created once per context. */
    @Synchronized
    fun getOrCreateViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        var managers = viewManagers
        if (managers == null) {
            managers = packages.flatMap { it.createViewManagers(reactContext) }
            viewManagers = managers
        }
        return managers
    }

    fun getViewManager(name: String): ViewManager<*, *>? = viewManagers?.firstOrNull { it.getName() == name }

    /** Initializes the modules, marks the context active and tells the listeners on the UI thread (MultiTaskRunnable kind 7). */
    fun setupReactContext(reactContext: BridgeReactContext) {
        synchronized(this) { currentReactContext = reactContext }
        for (module in reactContext.nativeModules.values) {
            module.initialize()
        }
        reactContext.markInitialized()
        Log.d(TAG, "React context initialized with ${reactContext.nativeModules.size} modules")
        val listenersNow = listeners.toTypedArray<InstanceListener?>()
        UiThreadUtil.runOnUiThread(MultiTaskRunnable(this, listenersNow, reactContext))
    }

    @Synchronized
    fun onHostResume(activity: Activity?) {
        currentActivity = activity
        moveToResumedState(false)
    }

    /** Resumes the current context, again when [force] even if already resumed. */
    @Synchronized
    fun moveToResumedState(force: Boolean) {
        val reactContext = currentReactContext
        if (reactContext != null && (force || lifecycleState != LifecycleState.RESUMED)) {
            reactContext.onHostResume(currentActivity)
        }
        lifecycleState = LifecycleState.RESUMED
    }

    @Synchronized
    fun onHostPause(activity: Activity?) {
        // Pausing with another activity returns silently here, whereas React Native fails an
        // assertion.
        if (activity != null && activity !== currentActivity) {
            return
        }
        if (lifecycleState == LifecycleState.RESUMED) {
            currentReactContext?.onHostPause()
        }
        lifecycleState = LifecycleState.BEFORE_RESUME
    }

    @Synchronized
    fun onHostDestroy(activity: Activity?) {
        if (activity != null && activity !== currentActivity) {
            return
        }
        // The context is destroyed without a pause first, even when resumed; React Native pauses a
        // resumed context before destroying it.
        currentReactContext?.onHostDestroy()
        lifecycleState = LifecycleState.BEFORE_CREATE
        currentActivity = null
    }

    private fun tearDownReactContext(reactContext: BridgeReactContext) {
        if (lifecycleState == LifecycleState.RESUMED) {
            reactContext.onHostPause()
        }
        for (module in reactContext.nativeModules.values) {
            module.invalidate()
        }
        reactContext.markDestroyed()
    }

    private companion object {
        const val TAG = "ReactInstanceManager"
    }
}
