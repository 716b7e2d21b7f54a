// Stand-in for React Native's new-architecture feature-flag defaults (DefaultNewArchitectureEntryPoint's provider: fabric on/off, merged kind).
package defaults

class FeatureFlagDefaults(@JvmField val fabricEnabled: Boolean, @JvmField val kind: Int)
