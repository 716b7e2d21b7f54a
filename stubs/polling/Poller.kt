// Stand-in for an unidentified library type whose poll() a posted runnable calls.
package polling

fun interface Poller {
    fun poll()
}
