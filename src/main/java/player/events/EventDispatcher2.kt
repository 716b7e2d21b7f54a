package player.events

import N1.a_2
import app.media.SourceFactory
import app.p2p.PlayerEventListener
import common.Player
import drm.DrmSessionManager
import media.MediaSource
import support.SingletonHolder

/**
 * Event dispatcher that forwards every [EventListener] call to each
 * entry of [listeners].
 */
class EventDispatcher2 : EventListener {
    /**
     * Iterated in insertion order; adding or removing a listener while a call is being forwarded
     * can throw ConcurrentModificationException.
     */
    val listeners: ArrayList<EventListener> = ArrayList()
    val errorListeners: ArrayList<EventListener> = ArrayList()

    /** The registered plugins (the listener list). */
    val plugins: ArrayList<EventListener> get() = listeners

    /** The player's media data source factory as the plugins wrap it, in list order. */
    fun overrideDataSourceFactory(factory: SourceFactory): SourceFactory =
        listeners.fold(factory) { current, plugin -> (plugin as? a_2)?.overrideDataSourceFactory(current) ?: current }

    /** Forwards the call to every listener. */
    override fun notifyStart(
        id: String,
        player: Player,
    ) {
        // Listeners are called in list order; an exception from one stops the later ones from
        // being notified.
        listeners.forEach { it.notifyStart(id, player) }
    }

    /** Forwards the call to every listener. */
    override fun notifyStop(
        id: String,
        player: Player,
    ) {
        listeners.forEach { it.notifyStop(id, player) }
    }

    /**
     * Looks for a DRM session manager for [source] among the listeners;
     * none supplies one, so this always returns `null`.
     */
    fun prepareDrm(
        source: MediaSource,
        drmSessionManager: DrmSessionManager,
    ): DrmSessionManager? {
        listeners.forEach { listener ->
            if (listener is PlayerEventListener) {
                // P2P listeners provide no DRM session manager.
            }
        }
        return null
    }

    companion object {
        val defaultPolicy: SingletonHolder = SingletonHolder(6)

        /** Cached singleton. **/
        @Volatile
        var instance: EventDispatcher2? = null

        @JvmName("obtainInstance")
        fun getInstance(): EventDispatcher2 =
            instance ?: synchronized(this) { instance ?: EventDispatcher2().also { instance = it } }
    }
}
