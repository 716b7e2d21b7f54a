// Stand-in for media3's ExoPlayer, as react-native-video hands it to its ExoPlayer plugins.
package androidx.media3.exoplayer

import androidx.media3.common.Player

interface ExoPlayer : Player
