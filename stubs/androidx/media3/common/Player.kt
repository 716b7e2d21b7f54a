// Stand-in for media3's Player, the player type handed to react-native-video plugins.
package androidx.media3.common

interface Player
