package start

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/*
 * The start: boots the app under Robolectric (MainApplication, then SplashActivity -> MainActivity
 * as Android would, until the React context is initialized; prints `ready`), then reads one line
 * at a time from standard input and prints what comes back, one line each. The app's log goes to
 * standard error.
 *
 *   call <Module> <method> <json args array>   calls the @ReactMethod of the module with that getName;
 *       JSON args fill its parameters in order (objects -> ReadableMap, arrays -> ReadableArray);
 *       Promise and Callback parameters are supplied. Prints `resolve <json>`, `reject <code> <message>`,
 *       `callback <json array>`, `return <json>` (synchronous methods) or `exception <throwable>`.
 *   key <keyCode>          a key press (down, up) on the current activity
 *   replaced               the MY_PACKAGE_REPLACED broadcast
 *   install-status <success|failure> [message]   the installer reports the last install session's result
 *   back                   the user returns from a system screen (`screen <action> <data>`) to the app
 *   idle <ms>              runs the main looper for ms while background work goes on
 *   quit                   ends (so does the end of input)
 *
 * A line that fails prints `error <exception>` and the session goes on.
 *
 * Printed whenever they happen: `event <name> <json>` (RCTDeviceEventEmitter.emit),
 * `viewEvent <tag> <name> <json>` (the UIManager's EventDispatcher), `activity <Name>` (an activity
 * started), `unknown <word>` (a line not understood).
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun session() {
        val host = Host { println(it) }
        host.boot()
        val input = System.`in`.bufferedReader()
        while (true) {
            val line = input.readLine() ?: break
            val more = try {
                host.line(line)
            } catch (e: Exception) {
                println("error $e")
                true
            }
            if (!more) break
            host.idle(0)
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("robolectric.logging", "stderr")
            // TurboFetch's DNS-over-HTTPS asks this machine, never the fixed public endpoints, unless told otherwise.
            if (System.getProperty("turbofetch.doh.endpoints") == null) System.setProperty("turbofetch.doh.endpoints", "https://127.0.0.1:8443/dns-query")
            val result = JUnitCore().run(Start::class.java)
            result.failures.forEach { System.err.println("FAILURE: ${it.trace}") }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
