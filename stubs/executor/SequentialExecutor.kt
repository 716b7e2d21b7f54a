// Stand-in for a serial executor: runs queued tasks one after another on its executor.
package executor

import java.util.ArrayDeque
import java.util.concurrent.Executor

class SequentialExecutor(private val executor: Executor) {
    @JvmField val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    /** Hands the next queued task to the executor. */
    @Synchronized
    fun scheduleNext() {
        active = tasks.poll()
        active?.let { executor.execute(it) }
    }
}
