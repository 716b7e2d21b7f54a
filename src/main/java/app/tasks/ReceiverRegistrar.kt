package app.tasks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import androidx.annotation.RequiresApi

/** Registers receivers on Android 13+, where registerReceiver needs an export flag. */
object ReceiverRegistrar {
    // The app's own PendingIntent delivers the broadcast, so the receiver need not be exported.
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun register(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
    }
}
