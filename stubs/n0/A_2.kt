// Stand-in for the player library's ExoPlayer, as react-native-video hands it to its ExoPlayer plugins.
package n0

interface A_2 : common.Player
