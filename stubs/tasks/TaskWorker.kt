// Stand-in for a media3 ExoPlayerImpl internal task: reaches the player (last format, analytics) through its owner.
package tasks

import analytics.AnalyticsCollector
import media.TrackFormat

class TaskWorker(@JvmField val owner: Owner) {
    class Owner(@JvmField val player: Player)

    class Player(@JvmField val collector: AnalyticsCollector) {
        @JvmField var lastFormat: TrackFormat? = null
    }
}
