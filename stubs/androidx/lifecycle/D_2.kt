// Stand-in for AndroidX ProcessLifecycleOwner: resumed/started counters, pause/stop flags and its registry (d = handle event).
package androidx.lifecycle

class D_2 {
    @JvmField var i = 0
    @JvmField var j = 0
    @JvmField var k = true
    @JvmField var l = true
    @JvmField val n = Registry()

    class Registry {
        @JvmField val events = ArrayList<Lifecycle.Event>()

        fun d(event: Lifecycle.Event) {
            events.add(event)
        }
    }
}
