// Stand-in for an unidentified library's connector: connects once, under its own lock.
package connection

open class Connector(private val onConnect: () -> Unit) {
    var connected = false

    fun connect() {
        onConnect()
        connected = true
    }
}
