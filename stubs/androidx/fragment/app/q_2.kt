// Stand-in for an R8-renamed AndroidX Fragment: its view lifecycle owner (W) and saved view registry state (l).
package androidx.fragment.app

import android.os.Bundle

class q_2 {
    @JvmField var W = ViewOwner()
    @JvmField var l: Bundle? = null

    /** Q = the animation info holding a postponed enter transition; s() = startPostponedEnterTransition. */
    @JvmField var Q: Any? = null
    @JvmField var postponedTransitionStarted = false

    fun s() {
        postponedTransitionStarted = true
    }

    class ViewOwner {
        @JvmField val m = StateController()
    }

    /** The saved state registry controller; e() restores from a bundle. */
    class StateController {
        @JvmField var restored: Bundle? = null

        fun e(state: Bundle?) {
            restored = state
        }
    }
}
