// Stand-in for react-native-video's Source: what the player plays.
package source

open class PlayerSource(@JvmField val uri: String? = null)
