// Stand-in for the player type handed to react-native-video plugins (media3 Player).
package common

interface Player
