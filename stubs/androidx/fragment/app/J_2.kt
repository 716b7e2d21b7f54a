// Stand-in for an R8-renamed AndroidX FragmentManager: pending actions, back stack, back callback and dispatcher.
package androidx.fragment.app

class J_2 {
    @JvmField val pendingActions = ArrayList<Runnable>()
    @JvmField val backStack = ArrayList<Any?>()
    /** The manager's back callback. */
    @JvmField val h_2 = BackCallback()
    /** The back dispatcher the manager falls back to. */
    @JvmField val g = BackDispatcher()

    /** Runs the pending actions; true if there were any. */
    fun y(allowStateLoss: Boolean): Boolean {
        val actions = ArrayList(pendingActions)
        pendingActions.clear()
        actions.forEach { it.run() }
        return actions.isNotEmpty()
    }

    /** Pops the back stack; true if something was popped. */
    fun P(): Boolean = if (backStack.isEmpty()) false else { backStack.removeAt(backStack.size - 1); true }

    class BackCallback {
        /** Whether the callback is enabled. */
        @JvmField var a = false
    }

    class BackDispatcher {
        @JvmField var backPressed = 0

        /** Handles a back press. */
        fun c() {
            backPressed++
        }
    }
}
