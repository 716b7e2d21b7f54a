// Stand-in for netinfo's NetworkCallbackConnectivityReceiver: connectivity manager, network, its capabilities.
package e5

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

class d(@JvmField val a: ConnectivityManager, @JvmField val k: Network?) {
    @JvmField var l: NetworkCapabilities? = null
    @JvmField var updates = 0

    /** Sends the current connectivity state. */
    fun e() {
        updates++
    }
}
