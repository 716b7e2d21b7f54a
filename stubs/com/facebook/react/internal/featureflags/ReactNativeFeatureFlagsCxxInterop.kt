// Stand-in for React Native's ReactNativeFeatureFlagsCxxInterop: installs a feature flag provider for the native side.
package com.facebook.react.internal.featureflags

object ReactNativeFeatureFlagsCxxInterop {
    /** The installed provider; null until override is called. */
    @Volatile var provider: Any? = null
        private set

    @JvmStatic
    fun override(provider: Any) {
        this.provider = provider
    }
}
