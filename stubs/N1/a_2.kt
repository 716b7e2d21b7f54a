// Stand-in for react-native-video's ExoPlayer plugin interface (RNVExoplayerPlugin): a/b = instance created/removed.
package N1

import app.media.SourceFactory
import common.Player
import n0.A_2
import player.events.EventListener

interface a_2 : EventListener {
    fun a(id: String, player: A_2)

    fun b(id: String, player: A_2)

    /** Lets the plugin wrap the player's media data source factory; null keeps it. */
    fun overrideDataSourceFactory(factory: SourceFactory): SourceFactory? = null

    override fun notifyStart(id: String, player: Player) {
        if (player is A_2) a(id, player)
    }

    override fun notifyStop(id: String, player: Player) {
        if (player is A_2) b(id, player)
    }
}
