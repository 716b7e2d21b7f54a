// Stand-in for media3's ListenerSet.IterationFinishedEvent: called per listener once an iteration's events are sent.
package common

import media.EventFlags

fun interface IterationFinishedCallback<T> {
    fun onIterationFinished(listener: T, flags: EventFlags)
}
