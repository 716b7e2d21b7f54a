// Stand-in for React Native's BridgeReactContext: the context the instance manager creates, holding the native module registry.
package com.facebook.react.bridge

import android.content.Context

open class BridgeReactContext(context: Context) : ReactApplicationContext(context) {
    /** Modules by their getName, in registration order; set by the instance manager. */
    @Volatile
    var nativeModules: Map<String, NativeModule> = emptyMap()

    fun getNativeModule(name: String): NativeModule? = nativeModules[name]
}
