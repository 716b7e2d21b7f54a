/*
 * Serves several unrelated helper roles through two untyped slots, first and second, whose
 * contents depend on the constructor a subclass calls, so each subclass may use only the methods
 * that match its slots. One group registers and unregisters a broadcast receiver held in first
 * against the dispatcher held in second. Another removes a cancellation signal from a pending
 * operation, and another caches menu item wrappers. The last lazily builds and caches a React
 * Native instance manager: it decrypts the JavaScript bundle into the code cache and picks a JS
 * engine before constructing the manager.
 */
package host

import B0.c0_2
import android.content.Context
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.menu.MenuItemWrapperICS
import androidx.collection.ArrayMap
import androidx.core.internal.view.SupportMenuItem
import androidx.core.os.CancellationSignal
import androidx.fragment.app.V_2
import com.bugsnag.android.BugsnagPackage
import com.facebook.common.logging.FLog
import com.facebook.hermes.reactexecutor.HermesExecutor
import com.facebook.hermes.reactexecutor.HermesExecutorFactory
import com.facebook.react.JSEngineResolutionAlgorithm
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactInstanceManagerBuilder
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.JavaScriptExecutorFactory
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import com.facebook.react.common.LifecycleState
import com.facebook.react.devsupport.DefaultDevSupportManagerFactory
import com.facebook.react.jscexecutor.JSCExecutor
import com.facebook.react.jscexecutor.JSCExecutorFactory
import com.facebook.react.modules.systeminfo.AndroidInfoHelpers
import com.facebook.react.shell.MainReactPackage
import com.facebook.soloader.SoLoader
import com.horcrux.svg.SvgPackage
import com.pelvatec.pixel.player.FastImage.NativeFastImagePackage
import com.pelvatec.pixel.player.Globals.GlobalsModule
import com.pelvatec.pixel.player.Globals.GlobalsModulePackage
import com.pelvatec.pixel.player.InitApp.InitAppModulePackage
import com.pelvatec.pixel.player.MainApplication
import com.pelvatec.pixel.player.TurboFetch.TurboFetchPackage
import com.rnfs.RNFSPackage
import com.swmansion.reanimated.ReanimatedPackage
import g.w_2
import g.z_2
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import r2.d
import w5.g_2

abstract class FragmentOperationHelper {
    // Context, receiver, operation or application, depending on the constructor used
    @JvmField
    var first: Any? = null

    // Dispatcher, signal, menu item cache or instance manager, depending on the constructor used
    @JvmField
    var second: Any? = null

    constructor(context: Context) {
        first = context
    }

    constructor(operation: V_2, signal: CancellationSignal) {
        first = operation
        second = signal
    }

    constructor(dispatcher: z_2) {
        second = dispatcher
    }

    constructor()

    abstract fun getIntentFilter(): IntentFilter

    abstract fun getVisibility(): Int

    abstract fun applyChange()

    /**
     * Compares the state g_2.f derives from the fragment's view with the operation's own state.
     * The result is true when they match or when neither is 2, so only a mismatch involving 2
     * gives false: for example, 1 and 3 give true, while 2 and 3 give false.
     */
    open fun isOperationRelevant(): Boolean {
        val operation = first as V_2
        val view: View = operation.c.N
        val fragmentState: Int = g_2.f(view)
        val operationState: Int = operation.a
        return fragmentState == operationState || fragmentState != 2 && operationState != 2
    }

    /**
     * Requires second to hold the dispatcher. Any previous receiver is unregistered first, so the
     * same receiver is never registered twice.
     */
    open fun registerReceiver() {
        // First, unregister the receiver (if it exists)
        unregisterReceiver()
        val intentFilter: IntentFilter = getIntentFilter()

        // If the intentFilter has no actions, there is no point in registering
        if (intentFilter.countActions() == 0) {
            // With no actions the method stops after unregistering, so no receiver stays
            // registered until a filter with actions is returned.
            return
        }
        // unregisterReceiver has just cleared first, so a new receiver bound to this helper is
        // created on every registration that gets this far.
        if ((first as w_2?) == null) {
            first = w_2(0, this)
        }
        (second as z_2).s.registerReceiver(first as w_2, intentFilter)
    }

    open fun unregisterReceiver() {
        val receiver = first as w_2?
        if (receiver != null) {
            // Android throws IllegalArgumentException for a receiver it does not know, so
            // unregistering twice, or after an outside unregister, is tolerated.
            try {
                (second as z_2).s.unregisterReceiver(receiver)
            } catch (e: IllegalArgumentException) {
                // A receiver that is not registered is ignored
            }
            // Clearing first records that no receiver is held, so later calls do nothing until
            // registerReceiver runs again.
            first = null
        }
    }

    /**
     * Removes this helper's signal from the operation's pending set and calls operation.b() only
     * when that removal empties the set. A repeated call finds nothing to remove, so b() does not
     * run again for the same signal.
     */
    open fun removeOperation() {
        val operation = first as V_2
        val signal = second as CancellationSignal?
        val pendingSignals = operation.e
        if (pendingSignals.remove(signal) && pendingSignals.isEmpty()) {
            operation.b()
        }
    }

    open fun wrapMenuItem(item: MenuItem?): MenuItem? {
        // Only SupportMenuItem items are wrapped. The cache is keyed by item, so repeated calls return the
        // same wrapper.
        if (item is SupportMenuItem) {
            // The cache is created with the first wrapped item, and first must hold the Context
            // handed to each wrapper.
            if ((second as ArrayMap<Any?, Any?>?) == null) {
                second = ArrayMap<Any?, Any?>()
            }
            var wrapper = (second as ArrayMap<Any?, Any?>).getOrDefault(item, null) as MenuItem?
            if (wrapper == null) {
                wrapper = MenuItemWrapperICS(first as Context?, item)
                (second as ArrayMap<Any?, Any?>).put(item, wrapper)
            }
            return wrapper
        }
        // Plain menu items and null are returned unchanged.
        return item
    }

    /**
     * Synchronized together with hasInstance, so concurrent callers build at most one manager. The
     * start markers are logged only on the call that builds it; later calls return the manager
     * cached in second.
     */
    @Synchronized
    open fun getReactInstanceManager(): ReactInstanceManager {
        if ((second as ReactInstanceManager?) == null) {
            ReactMarker.logMarker(ReactMarkerConstants.INIT_REACT_RUNTIME_START)
            ReactMarker.logMarker(ReactMarkerConstants.GET_REACT_INSTANCE_MANAGER_START)
            second = buildInstanceManager()
            ReactMarker.logMarker(ReactMarkerConstants.GET_REACT_INSTANCE_MANAGER_END)
        }
        return second as ReactInstanceManager
    }

    @Synchronized
    open fun hasInstance(): Boolean {
        return (second as ReactInstanceManager?) != null
    }

    /**
     * Fills a ReactInstanceManagerBuilder's fields directly, validates them and constructs the
     * manager itself. first must be the MainApplication, because both the application and the
     * Context are read from it.
     */
    open fun buildInstanceManager(): ReactInstanceManager {
        ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_START)
        val builder = ReactInstanceManagerBuilder()
        builder.h = first as MainApplication?
        builder.f_3 = "index"
        // Developer support follows the build: only a debuggable app gets it.
        builder.c = ((first as Context).applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        builder.l_3 = d()
        // The subclass must be DefaultReactNativeHost, or this cast throws ClassCastException.
        val host = this as DefaultReactNativeHost
        // The new-architecture flag drives both helper objects below: when it is off, j and k are
        // both null.
        val helpersEnabled: Boolean = host.isNewArchEnabled
        builder.j = if (helpersEnabled) c0_2(9, this) else null
        builder.i = LifecycleState.BEFORE_CREATE
        val helperList: B0.d?
        if (helpersEnabled) {
            helperList = B0.d(2)
            helperList.l_3 = ArrayList<Any?>()
        } else {
            helperList = null
        }
        builder.k = helperList
        // The engine is fixed here from isHermesEnabled, so builder.m is never null when it is
        // read further down.
        builder.m = when (host.isHermesEnabled) {
            true -> JSEngineResolutionAlgorithm.HERMES
            false -> JSEngineResolutionAlgorithm.JSC
        }

        // Packages are registered in list order, with the five added below appended after the
        // listed ones.
        val packages = ArrayList<ReactPackage>(
            listOf<ReactPackage>(
                MainReactPackage(),
                ReactPackageVariant(3),
                BugsnagPackage(),
                ModulePackage(6),
                ModulePackage(10),
                ModulePackage(7),
                ModulePackage(11),
                ModulePackage(14),
                ModulePackage(4),
                ModulePackage(3),
                RNFSPackage(),
                m5.b_2(),
                ModulePackage(5),
                ModulePackage(13),
                ModulePackage(0),
                ReactPackageVariant(6),
                ReactPackageVariant(0),
                ReanimatedPackage(),
                ModulePackage(12),
                ReactPackageVariant(5),
                ReactPackageVariant(4),
                ModulePackage(9),
                SvgPackage(),
                ReactPackageVariant(1),
                ModulePackage(1),
                ModulePackage(8),
                ReactPackageVariant(2),
            ),
        )
        packages.add(TurboFetchPackage())
        packages.add(GlobalsModulePackage())
        packages.add(InitAppModulePackage())
        packages.add(NativeFastImagePackage())
        packages.add(ModulePackage(2))
        // The packages go into the builder's existing list, and that same list is passed to the
        // manager at the end.
        val builderPackages = builder.d_2 as ArrayList<ReactPackage>
        for (reactPackage in packages) {
            builderPackages.add(reactPackage)
        }

        // The bundle is decrypted into the code cache, from the downloaded copy if present, else from the assets
        val context: Context = host.context
        // The decrypted bundle always lands at codeCacheDir/index.bundle, and mkdirs makes sure
        // its directory exists before anything is written there.
        val bundleFile = File(context.codeCacheDir, "index.bundle")
        val parentFile = bundleFile.parentFile
        if (parentFile != null) {
            parentFile.mkdirs()
        }
        val downloadedBundle = File(context.filesDir, "index.bundle")
        val bundlePath: String?
        if (!downloadedBundle.exists()) {
            // Without a downloaded bundle, the packaged asset is copied over the cache file on
            // each build and then decrypted in place, with source and target being the same path.
            // An IOException here is not caught and leaves the method.
            context.assets.open("index.android.bundle").use { input ->
                FileOutputStream(bundleFile).use { output ->
                    input!!.copyTo(output)
                }
            }
            bundlePath = GlobalsModule.nativeDecryptFileToPath(bundleFile.absolutePath, bundleFile.absolutePath)
        } else {
            // A downloaded bundle in filesDir takes precedence and is decrypted straight into the
            // cache file.
            bundlePath = GlobalsModule.nativeDecryptFileToPath(downloadedBundle.absolutePath, bundleFile.absolutePath)
        }
        if (bundlePath != null) {
            if (bundlePath.startsWith("assets://")) {
                builder.e = bundlePath
                builder.g = null
            } else {
                builder.g = JSBundleLoader.createFileLoader(bundlePath)
                builder.e = null
            }
        } else {
            builder.e = "assets://" + "index.android.bundle"
            builder.g = null
        }
        ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_END)

        // These checks carry the builder's messages. The lifecycle was set to BEFORE_CREATE and
        // one of e and g was just set, so the resumed branch is skipped and both bundle conditions
        // are true.
        g_2.j(builder.h as MainApplication?, "Application property has not been set with this builder")
        if ((builder.i as LifecycleState?) == LifecycleState.RESUMED) {
            g_2.j(null, "Activity needs to be set if initial lifecycle state is resumed")
        }
        g_2.h(
            (builder.e as String?) != null || (builder.g as JSBundleLoader?) != null,
            "JS Bundle File or Asset URL has to be provided when dev support is disabled",
        )
        g_2.h(
            (builder.f_3 as String?) != null || (builder.e as String?) != null || (builder.g as JSBundleLoader?) != null,
            "Either MainModulePath or JS Bundle File needs to be provided",
        )
        val packageName = (builder.h as MainApplication).packageName
        val descriptor = AndroidInfoHelpers.getFriendlyDeviceName()
        val application = builder.h as MainApplication
        val applicationContext = application.applicationContext
        // Native library loading is set up before any engine library is loaded below, and an
        // IOException is rethrown as an unchecked exception.
        try {
            SoLoader.init(applicationContext, 0)
        } catch (e: IOException) {
            throw RuntimeException(e)
        }

        // The null case tries Hermes and falls back to JSC, ending with a null factory if both
        // libraries fail. It is not reached from here, because m was always set above.
        val interpreter = builder.m as JSEngineResolutionAlgorithm?
        val executorFactory: JavaScriptExecutorFactory?
        if (interpreter == null) {
            executorFactory = try {
                HermesExecutor.loadLibrary()
                HermesExecutorFactory(5)
            } catch (e: UnsatisfiedLinkError) {
                try {
                    // Initializes the JSCExecutor class before its library is loaded
                    JSCExecutor.loadLibrary()
                    SoLoader.loadLibrary("jscexecutor")
                    JSCExecutorFactory(packageName, descriptor)
                } catch (e2: UnsatisfiedLinkError) {
                    FLog.e(
                        "r",
                        "Unable to load neither the Hermes nor the JSC native library. Your application is not built correctly and will fail to execute",
                    )
                    // Only a link error whose message contains __cxa_bad_typeid is rethrown; any
                    // other leaves the factory null.
                    if (e2.message!!.contains("__cxa_bad_typeid")) {
                        throw e2
                    }
                    null
                }
            }
        } else if (interpreter == JSEngineResolutionAlgorithm.HERMES) {
            // Hermes is chosen when isHermesEnabled is true, and its library load is not guarded,
            // so a link error propagates to the caller.
            HermesExecutor.loadLibrary()
            executorFactory = HermesExecutorFactory(5)
        } else {
            // Initializes the JSCExecutor class before its library is loaded
            JSCExecutor.loadLibrary()
            SoLoader.loadLibrary("jscexecutor")
            executorFactory = JSCExecutorFactory(packageName, descriptor)
        }

        // A file loader built from the decrypted path wins. Otherwise the asset URL becomes an
        // asset loader, and with neither set the loader stays null.
        var bundleLoader = builder.g as JSBundleLoader?
        if (bundleLoader == null) {
            val assetUrl = builder.e as String?
            if (assetUrl != null) {
                bundleLoader = JSBundleLoader.createAssetLoader(builder.h as MainApplication, assetUrl, false)
            }
        }
        val mainModule = builder.f_3 as String?
        val devSupportFactory = DefaultDevSupportManagerFactory()
        val useDevSupport = builder.c
        val initialState = builder.i as LifecycleState?
        g_2.j(initialState, "Initial lifecycle state was not set")
        // Fields a and b are passed as the builder holds them, because this method never sets
        // them.
        return ReactInstanceManager(
            application,
            executorFactory,
            bundleLoader,
            mainModule,
            builderPackages,
            devSupportFactory,
            useDevSupport,
            initialState,
            builder.a,
            builder.b,
            builder.j as c0_2?,
            builder.k as B0.d?,
            builder.l_3 as d?,
        )
    }
}
