// Stand-in for media3's ListenerSet.ListenerHolder: a listener with its pending event flags.
package util

class ListenerHolder(@JvmField val listener: Any?) {
    @JvmField
    var released: Boolean = false

    @JvmField
    val flags: MutableSet<Int> = HashSet()

    @JvmField
    var needsFlush: Boolean = false
}
