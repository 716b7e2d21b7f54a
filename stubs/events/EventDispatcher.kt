// Stand-in for an unidentified library's event loop: takes queued events until stopped and hands each to a handler.
package events

import java.lang.ref.ReferenceQueue

class EventDispatcher(private val handler: (Event) -> Unit) {
    @Volatile var stopped = false
    val queue = ReferenceQueue<Any>()

    fun dispatch(event: Event) = handler(event)
}
