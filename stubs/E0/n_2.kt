// Stand-in for the obfuscated name of react-native-video's DefaultReactExoplayerConfig.
package E0

typealias n_2 = com.brentvatne.exoplayer.DefaultReactExoplayerConfig
