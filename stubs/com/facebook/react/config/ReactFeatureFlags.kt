// Stand-in for React Native's legacy ReactFeatureFlags: static switches of the new architecture.
package com.facebook.react.config

object ReactFeatureFlags {
    @JvmField var useTurboModules: Boolean = false
    @JvmField var enableFabricRenderer: Boolean = false
    @JvmField var enableBridgelessArchitecture: Boolean = false
    @JvmField var dispatchPointerEvents: Boolean = false
}
