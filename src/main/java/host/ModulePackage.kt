/*
 * Registers one library's React Native pieces, chosen by kind, which both methods switch on to
 * decide which view managers and which native modules to build with the given context. The
 * instances are created on each call and are not cached. Kinds above 13, and any negative kind,
 * fall to the else branches: AutoLayoutViewManager and CellContainerManager, with no native
 * modules.
 */
package host

import com.BV.LinearGradient.LinearGradientManager
import com.brentvatne.exoplayer.DefaultReactExoplayerConfig
import com.brentvatne.exoplayer.ReactExoplayerViewManager
import com.brentvatne.react.VideoDecoderInfoModule
import com.brentvatne.react.VideoManagerModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.pelvatec.pixel.player.ApkInstaller.ApkInstallerModule
import com.learnium.RNDeviceInfo.RNDeviceModule
import com.ocetnik.timer.BackgroundTimerModule
import com.gardalor.WebRTCModule.RTCVideoViewManager
import com.gardalor.WebRTCModule.WebRTCModule
import com.op.sqlite.OPSQLiteModule
import com.pelderia.appsdk.PeldeRiaVideoModule
import com.react.rnspinkit.RNSpinkit
import com.reactnativecommunity.netinfo.NetInfoModule
import com.reactnativerestart.RestartModule
import com.rnimmersive.RNImmersiveModule
import com.shopify.reactnative.flash_list.AutoLayoutViewManager
import com.shopify.reactnative.flash_list.CellContainerManager
import org.linusu.RNGetRandomValuesModule
import org.reactnative.maskedview.RNCMaskedViewManager
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections

/**
 * Supplies the native modules and view managers of one library, chosen by [kind].
 */
class ModulePackage(val kind: Int) : ReactPackage {

    /**
     * Kinds that contribute only native modules return an empty list here. Several results are
     * read-only or fixed-size (emptyList, singletonList, Arrays.asList), so callers must not add
     * to them.
     */
    override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> {
        return when (kind) {
            0 -> Collections.singletonList(LinearGradientManager())
            // The player view manager receives a config built from the same context.
            1 -> listOf(ReactExoplayerViewManager(DefaultReactExoplayerConfig(context)))
            // Kinds 2 and 6 share one branch because each registers only a native module.
            2, 6 -> emptyList()
            3 -> Collections.emptyList()
            4 -> Collections.emptyList()
            5 -> Collections.emptyList()
            7 -> Arrays.asList<ViewManager<*, *>>(RNCMaskedViewManager())
            8 -> Arrays.asList<ViewManager<*, *>>(RTCVideoViewManager())
            9 -> {
                val managers = ArrayList<ViewManager<*, *>>()
                managers.add(RNSpinkit(context))
                managers
            }
            10 -> emptyList()
            11 -> Collections.emptyList()
            12 -> ArrayList<ViewManager<*, *>>()
            13 -> Arrays.asList<ViewManager<*, *>>()
            else -> listOf(AutoLayoutViewManager(), CellContainerManager())
        }
    }

    /**
     * Kinds 0, 7 and 9 supply only view managers and return empty lists here. The else branch does
     * the same, matching its two view managers above.
     */
    override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> {
        return when (kind) {
            0 -> Collections.emptyList()
            // Kind 1 yields two modules, in this order, alongside its single view manager.
            1 -> listOf(VideoDecoderInfoModule(context), VideoManagerModule(context))
            2 -> listOf(ApkInstallerModule(context))
            3 -> {
                val modules = ArrayList<NativeModule>()
                modules.add(RNDeviceModule(context))
                modules
            }
            4 -> {
                val modules = ArrayList<NativeModule>()
                modules.add(BackgroundTimerModule(context))
                modules
            }
            5 -> Arrays.asList<NativeModule>(RNGetRandomValuesModule(context))
            6 -> listOf(OPSQLiteModule(context))
            7 -> Collections.emptyList()
            // Kinds 8 and 1 are the only ones that supply both a view manager and native modules.
            8 -> Arrays.asList<NativeModule>(WebRTCModule(context))
            9 -> Collections.emptyList()
            10 -> listOf(PeldeRiaVideoModule(context))
            11 -> Arrays.asList<NativeModule>(NetInfoModule(context))
            12 -> {
                val modules = ArrayList<NativeModule>()
                modules.add(RestartModule(context))
                modules
            }
            13 -> {
                val modules = ArrayList<NativeModule>()
                modules.add(RNImmersiveModule(context))
                modules
            }
            else -> emptyList()
        }
    }
}
