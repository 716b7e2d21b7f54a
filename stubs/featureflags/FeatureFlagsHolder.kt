// Stand-in for React Native's ReactNativeFeatureFlags (holds the accessor).
package featureflags

object FeatureFlagsHolder {
    @JvmField
    var instance: FeatureFlagsAccessor = FeatureFlagsAccessor()
}
