// Stand-in for media3's ListenerSet.Event: one event delivered to a listener.
package common

fun interface ListenerEvent<T> {
    fun invoke(listener: T)
}
