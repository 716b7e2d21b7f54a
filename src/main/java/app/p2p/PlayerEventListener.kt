package app.p2p

import androidx.media3.exoplayer.ExoPlayer
import app.media.SourceFactory
import com.brentvatne.exoplayer.RNVExoplayerPlugin

/**
 * Both overrides are empty, so every call to them is ignored.
 */
class PlayerEventListener : RNVExoplayerPlugin {

    override fun onInstanceCreated(id: String, player: ExoPlayer) {
    }

    override fun onInstanceRemoved(id: String, player: ExoPlayer) {
    }

    /** Routes the player's reads through the JS-side requests of registered sessions. */
    override fun overrideMediaDataSourceFactory(factory: SourceFactory): SourceFactory = WrappedRequestSource(factory)
}
