// Stand-in for react-native-video's RNVPlugin: told when a player instance is created or removed.
package com.brentvatne.react

import androidx.media3.common.Player

interface RNVPlugin {
    fun onInstanceCreated(id: String, player: Player)

    fun onInstanceRemoved(id: String, player: Player)
}
