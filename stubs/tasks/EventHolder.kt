// Stand-in for an unknown holder of an event emitter.
package tasks

import java.io.Serializable

class EventHolder(@JvmField val events: Emitter) {
    interface Emitter {
        fun emit(key: Int, value: Serializable)
    }
}
