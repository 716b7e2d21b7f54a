// Stand-in for an R8-renamed AndroidX activity class (ComponentActivity-like): its listeners and callbacks.
package androidx.activity

import java.util.concurrent.CopyOnWriteArrayList
import player.ActivityListener

class n_2 {
    @JvmField val listeners = CopyOnWriteArrayList<ActivityListener>()
    @JvmField val v: MutableCollection<Any?> = CopyOnWriteArrayList()

    /** Removes the listener. */
    fun i(listener: ActivityListener) {
        listeners.remove(listener)
    }

    companion object {
        /** Read by callers only to initialize the class. */
        @JvmField val z: Any? = null
    }
}
