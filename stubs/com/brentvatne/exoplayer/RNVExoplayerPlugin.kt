// Stand-in for react-native-video's RNVExoplayerPlugin: an RNVPlugin told of ExoPlayer instances only.
package com.brentvatne.exoplayer

import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.media.SourceFactory
import com.brentvatne.react.RNVPlugin

interface RNVExoplayerPlugin : RNVPlugin {
    fun onInstanceCreated(id: String, player: ExoPlayer)

    fun onInstanceRemoved(id: String, player: ExoPlayer)

    /** Lets the plugin wrap the player's media data source factory; null keeps it. */
    fun overrideMediaDataSourceFactory(factory: SourceFactory): SourceFactory? = null

    override fun onInstanceCreated(id: String, player: Player) {
        if (player is ExoPlayer) onInstanceCreated(id, player)
    }

    override fun onInstanceRemoved(id: String, player: Player) {
        if (player is ExoPlayer) onInstanceRemoved(id, player)
    }
}
