// Stand-in for react-native-video's plugin interface (RNVPlugin: instance created / removed).
package player.events

import common.Player

interface EventListener {
    fun notifyStart(id: String, player: Player)

    fun notifyStop(id: String, player: Player)
}
