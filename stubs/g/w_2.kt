// Stand-in for an AppCompat R8-merged BroadcastReceiver lambda (kind 0: the auto night mode receiver, which applies its helper's change).
package g

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import host.FragmentOperationHelper

class w_2(@JvmField val kind: Int, @JvmField val helper: FragmentOperationHelper) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        helper.applyChange()
    }
}
