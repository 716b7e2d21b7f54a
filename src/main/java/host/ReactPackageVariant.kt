/*
 * Exposes one slice of native modules and view managers, picked by variant. getModule creates a
 * module only when asked for the single name its variant serves and returns null otherwise.
 * getReactModuleInfoProvider returns the matching module info, either from ReactModuleInfoProvider
 * under its own index or, for variant 5, from a map built from annotations. createViewManagers
 * returns managers only for variants 2, 4 and 5. For variant 4, every call also sets up the
 * screens layout helper and registers the insets observer on the given context.
 */
package host

import android.util.Log
import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.uimanager.ViewManager
import com.github.wumke.RNExitApp.RNExitApp
import com.mrousavy.mmkv.MmkvPlatformContextModule
import com.oblador.vectoricons.VectorIconsModule
import com.reactnativecommunity.webview.RNCWebViewManager
import com.reactnativecommunity.webview.RNCWebViewModule
import com.swmansion.rnscreens.InsetsObserverProxy
import com.swmansion.rnscreens.ModalScreenViewManager
import com.swmansion.rnscreens.ScreenContainerViewManager
import com.swmansion.rnscreens.ScreenContentWrapperManager
import com.swmansion.rnscreens.ScreenFooterManager
import com.swmansion.rnscreens.ScreenStackHeaderConfigViewManager
import com.swmansion.rnscreens.ScreenStackHeaderSubviewManager
import com.swmansion.rnscreens.ScreenStackViewManager
import com.swmansion.rnscreens.ScreenViewManager
import com.swmansion.rnscreens.ScreensModule
import com.swmansion.rnscreens.SearchBarManager
import com.swmansion.rnscreens.utils.CacheEntry
import com.swmansion.rnscreens.utils.ScreenDummyLayoutHelper
import com.th3rdwave.safeareacontext.SafeAreaContextModule
import com.th3rdwave.safeareacontext.SafeAreaProviderManager
import com.th3rdwave.safeareacontext.SafeAreaViewManager
import com.zoontek.rnlocalize.RNLocalizeModule
import reactpackage.SimpleModuleInfoProvider
import java.lang.ref.WeakReference

class ReactPackageVariant(val variant: Int) : BaseReactPackage() {
    /**
     * A new module instance is built on each matching call; any other name yields null, so this
     * package supplies no module for it.
     */
    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? =
        when (variant) {
            0 -> if (name == "MmkvPlatformContext") MmkvPlatformContextModule(reactContext) else null
            1 -> if (name == "RNVectorIcons") VectorIconsModule(reactContext) else null
            2 -> if (name == "RNCWebViewModule") RNCWebViewModule(reactContext) else null
            3 -> if (name == "RNExitApp") RNExitApp(reactContext) else null
            4 -> if (name == "RNSModule") ScreensModule(reactContext) else null
            5 -> if (name == "RNCSafeAreaContext") SafeAreaContextModule(reactContext) else null
            else -> if (name == "RNLocalize") RNLocalizeModule(reactContext) else null
        }

    override fun getReactModuleInfoProvider(): com.facebook.react.module.model.ReactModuleInfoProvider =
        when (variant) {
            0 -> ReactModuleInfoProvider(0)
            1 -> ReactModuleInfoProvider(1)
            2 -> ReactModuleInfoProvider(2)
            3 -> ReactModuleInfoProvider(3)
            // Variant 4 serves RNSModule, which ReactModuleInfoProvider lists under index 5, not
            // 4.
            4 -> ReactModuleInfoProvider(5)
            5 -> {
                val infos = HashMap<String, ReactModuleInfo>()
                // A class without @ReactModule is skipped. Here that leaves the map
                // empty.
                for (moduleClass in arrayOf<Class<*>>(SafeAreaContextModule::class.java)) {
                    val annotation = moduleClass.getAnnotation(ReactModule::class.java)
                    if (annotation != null) {
                        // canOverrideExistingModule is always true here, whatever the annotation
                        // says.
                        infos[annotation.name] = ReactModuleInfo(
                            annotation.name,
                            moduleClass.name,
                            true,
                            annotation.needsEagerInit,
                            annotation.isCxxModule
                        )
                    }
                }
                SimpleModuleInfoProvider(infos, 2)
            }
            else -> ReactModuleInfoProvider(6)
        }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        when (variant) {
            // Only the WebView manager; the WebView module itself is supplied through getModule.
            2 -> arrayListOf(RNCWebViewManager())
            4 -> {
                // Set up the dummy layout helper and the inset observer before the screens view managers.
                val helper = ScreenDummyLayoutHelper()
                // The helper starts with an empty cache and reaches the context only through a
                // weak reference, so it does not keep the context alive.
                helper.cache = CacheEntry.EMPTY
                helper.reactContextRef = WeakReference(reactContext)
                // If the native library is missing, a warning is logged and setup continues rather
                // than failing.
                try {
                    System.loadLibrary("react_codegen_rnscreens")
                } catch (e: UnsatisfiedLinkError) {
                    Log.w("ScreenDummyLayoutHelper", "[RNScreens] Failed to load react_codegen_rnscreens library.")
                }
                // Publishes the helper through a static weak reference, replacing any helper set
                // by an earlier call.
                ScreenDummyLayoutHelper.weakInstance = WeakReference(helper)
                // Short-circuit: the layout setup runs only when an activity is attached. Without an activity,
                // the listener is always added.
                if (!reactContext.hasCurrentActivity() || !helper.maybeInitDummyLayoutWithHeader(reactContext)) {
                    reactContext.addLifecycleEventListener(helper)
                }
                // A still-set flag means an earlier registration was not cleared; only a warning
                // is logged, and registration goes ahead.
                if (InsetsObserverProxy.isRegistered) {
                    Log.w(
                        "[RNScreens]",
                        "InsetObserverProxy registers on new context while it has not been invalidated on the old one. Please report this as issue at https://github.com/software-mansion/react-native-screens/issues"
                    )
                }
                // The flag is set before the observer joins the lifecycle listeners, so the next
                // call on a new context can detect a leftover registration.
                InsetsObserverProxy.isRegistered = true
                reactContext.addLifecycleEventListener(InsetsObserverProxy)
                listOf(
                    ScreenContainerViewManager(),
                    ScreenViewManager(),
                    ModalScreenViewManager(),
                    ScreenStackViewManager(),
                    ScreenStackHeaderConfigViewManager(),
                    ScreenStackHeaderSubviewManager(),
                    SearchBarManager(),
                    ScreenFooterManager(),
                    ScreenContentWrapperManager()
                )
            }
            // Safe-area view managers; the matching module is served by getModule under
            // "RNCSafeAreaContext".
            5 -> listOf(SafeAreaProviderManager(), SafeAreaViewManager())
            else -> super.createViewManagers(reactContext)
        }
}
