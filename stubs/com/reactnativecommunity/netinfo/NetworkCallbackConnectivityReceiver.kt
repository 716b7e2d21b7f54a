// Stand-in for netinfo's NetworkCallbackConnectivityReceiver: connectivity manager, network, its capabilities.
package com.reactnativecommunity.netinfo

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

class NetworkCallbackConnectivityReceiver(@JvmField val connectivityManager: ConnectivityManager, @JvmField val network: Network?) {
    @JvmField var networkCapabilities: NetworkCapabilities? = null
    @JvmField var updates = 0

    /** Sends the current connectivity state. */
    fun updateAndSend() {
        updates++
    }
}
