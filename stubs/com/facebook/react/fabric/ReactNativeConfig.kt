// Stand-in for React Native's ReactNativeConfig (Fabric configuration values) with its empty default.
package com.facebook.react.fabric

interface ReactNativeConfig {
    companion object {
        @JvmField
        val DEFAULT_CONFIG: ReactNativeConfig = object : ReactNativeConfig {}
    }
}
