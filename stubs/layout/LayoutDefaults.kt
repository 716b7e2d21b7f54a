// Stand-in for the obfuscated name of react-native-screens' CacheEntry (the dummy layout's cached values).
package layout

typealias LayoutDefaults = com.swmansion.rnscreens.utils.CacheEntry
