// Stand-in for React Native's ReactNativeFeatureFlagsAccessor.
package featureflags

class FeatureFlagsAccessor
