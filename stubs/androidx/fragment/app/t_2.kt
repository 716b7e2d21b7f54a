// Stand-in for an R8-renamed AndroidX ComponentActivity: i is its lifecycle registry (a = addObserver).
package androidx.fragment.app

class t_2 {
    @JvmField val i = Registry()

    class Registry {
        @JvmField val observers = ArrayList<Any?>()

        fun a(observer: Any?) {
            observers.add(observer)
        }
    }
}
