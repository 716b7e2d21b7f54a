package app.p2p

import N1.a_2
import app.media.SourceFactory
import n0.A_2

/**
 * Both overrides are empty, so every call to them is ignored.
 */
class PlayerEventListener : a_2 {

    override fun a(id: String, player: A_2) {
    }

    override fun b(id: String, player: A_2) {
    }

    /** Routes the player's reads through the JS-side requests of registered sessions. */
    override fun overrideDataSourceFactory(factory: SourceFactory): SourceFactory = WrappedRequestSource(factory)
}
