// Stand-in for React Native's ReactPackage: supplies a library's native modules and view managers to the host.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

    List<ViewManager<?, ?>> createViewManagers(ReactApplicationContext reactContext);

    /** A module looked up by name; packages that supply theirs through createNativeModules return null. */
    default NativeModule getModule(String name, ReactApplicationContext reactContext) {
        return null;
    }
}
