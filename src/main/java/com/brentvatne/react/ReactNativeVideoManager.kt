package com.brentvatne.react

import androidx.media3.common.Player
import app.media.SourceFactory
import app.p2p.PlayerEventListener
import com.brentvatne.exoplayer.RNVExoplayerPlugin
import drm.DrmSessionManager
import media.MediaSource
import support.SingletonHolder

/**
 * Plugin registry that forwards every [RNVPlugin] call to each
 * entry of [plugins].
 */
class ReactNativeVideoManager : RNVPlugin {
    /**
     * Iterated in insertion order; adding or removing a listener while a call is being forwarded
     * can throw ConcurrentModificationException.
     */
    val plugins: ArrayList<RNVPlugin> = ArrayList()
    val errorListeners: ArrayList<RNVPlugin> = ArrayList()

    /** The player's media data source factory as the plugins wrap it, in list order. */
    fun overrideMediaDataSourceFactory(factory: SourceFactory): SourceFactory =
        plugins.fold(factory) { current, plugin -> (plugin as? RNVExoplayerPlugin)?.overrideMediaDataSourceFactory(current) ?: current }

    /** Forwards the call to every listener. */
    override fun onInstanceCreated(
        id: String,
        player: Player,
    ) {
        // Listeners are called in list order; an exception from one stops the later ones from
        // being notified.
        plugins.forEach { it.onInstanceCreated(id, player) }
    }

    /** Forwards the call to every listener. */
    override fun onInstanceRemoved(
        id: String,
        player: Player,
    ) {
        plugins.forEach { it.onInstanceRemoved(id, player) }
    }

    /**
     * Looks for a DRM session manager for [source] among the listeners;
     * none supplies one, so this always returns `null`.
     */
    fun prepareDrm(
        source: MediaSource,
        drmSessionManager: DrmSessionManager,
    ): DrmSessionManager? {
        plugins.forEach { listener ->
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
        private var instance: ReactNativeVideoManager? = null

        fun getInstance(): ReactNativeVideoManager =
            instance ?: synchronized(this) { instance ?: ReactNativeVideoManager().also { instance = it } }
    }
}
