// Stand-in for AndroidX Fragment's internals: its view lifecycle owner, saved view registry state and animation info.
package androidx.fragment.app

import android.os.Bundle

class FragmentInternals {
    @JvmField var viewLifecycleOwner = ViewOwner()
    @JvmField var savedViewRegistryState: Bundle? = null

    /** The animation info holding a postponed enter transition. */
    @JvmField var animationInfo: Any? = null
    @JvmField var postponedTransitionStarted = false

    fun startPostponedEnterTransition() {
        postponedTransitionStarted = true
    }

    class ViewOwner {
        @JvmField val savedStateRegistryController = StateController()
    }

    /** The saved state registry controller; performRestore() restores from a bundle. */
    class StateController {
        @JvmField var restored: Bundle? = null

        fun performRestore(state: Bundle?) {
            restored = state
        }
    }
}
