/*
 * Application entry point that prepares the process before React Native runs. It installs
 * Conscrypt as the first security provider, points SoLoader at the merged native library mapping
 * and initializes it, then sets and checks the new-architecture flags. The flags are checked as a
 * group. A combination that needs a feature that is turned off stops startup with an
 * IllegalStateException. Error reporting starts after native setup. Last, an instance listener is
 * attached to the instance manager of the same host that getReactNativeHost returns.
 */
package com.pelvatec.pixel.player;

import defaults.FeatureFlagDefaults;

import com.facebook.react.ReactApplication;

import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultSoLoader;

import host.AppReactHost;
import host.InstanceListener;

import featureflags.FeatureFlagsAccessor;
import featureflags.FeatureFlagsHolder;

import android.app.Application;
import android.util.Log;

import com.bugsnag.android.Bugsnag;
import com.facebook.react.config.ReactFeatureFlags;
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsCxxInterop;
import com.facebook.react.soloader.OpenSourceMergedSoMapping;
import com.facebook.soloader.SoLoader;

import java.security.Security;

import org.conscrypt.Conscrypt;

import kotlin.Pair;

public final class MainApplication extends Application implements ReactApplication {
    /**
     * Created together with the application object, before onCreate runs. onCreate later registers
     * a listener on this host's instance manager.
     */
    public final AppReactHost reactNativeHost = new AppReactHost(this);

    @Override
    public AppReactHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // Força o Conscrypt como provider TLS global.
        // Insere em posição 1 para ter prioridade sobre os demais providers.
        try {
            Security.insertProviderAt(Conscrypt.newProvider(), 1);
            Log.d("TLS_INIT", "Conscrypt provider instalado com sucesso");
        } catch (Throwable t) {
            Log.e("TLS_INIT", "Falha ao instalar Conscrypt: " + t.getMessage());
        }

        // Registra o mapeamento das bibliotecas nativas mescladas antes de iniciar o SoLoader.
        OpenSourceMergedSoMapping soMapping = OpenSourceMergedSoMapping.INSTANCE;
        // The mapping is assigned under the SoLoader class lock and before SoLoader.init, so init
        // sees it.
        synchronized (SoLoader.class) {
            SoLoader.externalSoMapping = soMapping;
        }
        SoLoader.init(this, 0);

        ReactFeatureFlags.useTurboModules = true;
        ReactFeatureFlags.enableFabricRenderer = true;
        ReactFeatureFlags.enableBridgelessArchitecture = false;
        // The flags are read back into locals, so the check and the later writes all use the same
        // set of values.
        boolean useTurboModules = ReactFeatureFlags.useTurboModules;
        boolean enableFabricRenderer = ReactFeatureFlags.enableFabricRenderer;
        boolean enableBridgelessArchitecture = ReactFeatureFlags.enableBridgelessArchitecture;
        // Valida a combinação das flags da nova arquitetura.
        {
            Pair<Boolean, String> check;
            // Worked case for the values set above: Fabric true with TurboModules true skips this
            // branch, and bridgeless false skips the next one, so the check passes and nothing is
            // thrown. With TurboModules false and Fabric true, this branch would fail the check.
            if (enableFabricRenderer && !useTurboModules) {
                check = new Pair<>(false, "fabricEnabled=true requires turboModulesEnabled=true (is now false) - Please update your DefaultNewArchitectureEntryPoint.load() parameters.");
            } else if (enableBridgelessArchitecture && (!useTurboModules || !enableFabricRenderer)) {
                check = new Pair<>(false, "bridgelessEnabled=true requires (turboModulesEnabled=true AND fabricEnabled=true) - Please update your DefaultNewArchitectureEntryPoint.load() parameters.");
            } else {
                check = new Pair<>(true, "");
            }
            // A failed check throws here, so onCreate stops before the native flags, error
            // reporting or the listener are set up.
            if (!check.getFirst()) {
                throw new IllegalStateException(check.getSecond());
            }
        }

        ReactFeatureFlags.useTurboModules = useTurboModules;
        ReactFeatureFlags.enableFabricRenderer = enableFabricRenderer;
        // Runs only when bridgeless is enabled. Feature flag defaults are built from the Fabric
        // setting and applied as an override to the native feature flags.
        if (enableBridgelessArchitecture) {
            FeatureFlagDefaults flagDefaults = new FeatureFlagDefaults(enableFabricRenderer, 1);
            ((FeatureFlagsAccessor) FeatureFlagsHolder.instance).getClass();
            ReactNativeFeatureFlagsCxxInterop.override(flagDefaults);
        }
        // Copies the Fabric setting into the entry point so it matches the value that passed the
        // check above.
        DefaultNewArchitectureEntryPoint.fabricEnabled = enableFabricRenderer;
        // Depends on SoLoader having been initialized earlier in this method.
        DefaultSoLoader.maybeLoadSoLibrary();
        // Error reporting starts only here, after native setup, so it is not yet running when
        // errors occur in the earlier steps.
        Bugsnag.start(this);

        InstanceListener listener = new InstanceListener(this);
        // The listener is added straight to the manager's listeners list, once for each onCreate
        // call.
        reactNativeHost.getReactInstanceManager().listeners.add(listener);
    }
}
