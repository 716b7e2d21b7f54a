// Stand-in for media3's ListenerSet.Event: something done to one listener.
package util

interface ListenerEvent {
    fun invoke(listener: Any?)
}
