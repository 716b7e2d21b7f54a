// Stand-in for an unidentified library's queued event: a reference enqueued once its referent is collected.
package events

import java.lang.ref.PhantomReference
import java.lang.ref.ReferenceQueue

open class Event(referent: Any, queue: ReferenceQueue<Any>) : PhantomReference<Any>(referent, queue)
