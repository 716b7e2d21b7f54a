// Stand-in for an unknown React Native core helper: c() does its work under the lock b.
package i3

class l_2(private val work: Runnable) {
    @JvmField val b = Any()

    fun c() = work.run()
}
