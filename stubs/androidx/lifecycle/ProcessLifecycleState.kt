// Stand-in for AndroidX ProcessLifecycleOwner's state: started/resumed counters, pause/stop flags and its registry.
package androidx.lifecycle

class ProcessLifecycleState {
    @JvmField var startedCounter = 0
    @JvmField var resumedCounter = 0
    @JvmField var pauseSent = true
    @JvmField var stopSent = true
    @JvmField val registry = Registry()

    class Registry {
        @JvmField val events = ArrayList<Lifecycle.Event>()

        fun handleLifecycleEvent(event: Lifecycle.Event) {
            events.add(event)
        }
    }
}
