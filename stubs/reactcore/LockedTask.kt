// Stand-in for an unidentified React Native core helper: its work (run()) and the lock its callers hold while running it.
package reactcore

class LockedTask(private val work: Runnable) {
    @JvmField val lock = Any()

    fun run() = work.run()
}
