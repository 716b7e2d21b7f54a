// Stand-in for an unidentified count-down task: calls onZero.run() when count reaches zero.
package countdown

class CountDownTask(@JvmField var count: Int, @JvmField val onZero: Done) {
    fun interface Done {
        fun run()
    }
}
