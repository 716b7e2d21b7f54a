// Stand-in for netinfo's AmazonFireDeviceConnectivityPoller: the state of its repeating connectivity check.
package network

import android.content.Context
import android.os.Handler
import android.os.Looper

class ConnectivityChecker(val context: Context) {
    @Volatile var running = false
    val handler = Handler(Looper.getMainLooper())
    lateinit var checkRunnable: Runnable
}
