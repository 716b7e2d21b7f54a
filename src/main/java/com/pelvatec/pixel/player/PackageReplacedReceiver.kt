package com.pelvatec.pixel.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

// Reopens the app through SplashActivity once it has been replaced by an update.
class PackageReplacedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_MY_PACKAGE_REPLACED) {
            return
        }

        val launcher = Intent(context, SplashActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        context.startActivity(launcher)
    }
}
