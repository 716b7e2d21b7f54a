package com.pelvatec.pixel.player.ApkInstaller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import com.facebook.react.bridge.Promise
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Receives the install session's status broadcast. [settled] is set once the promise is settled,
 * so it is settled only once. A successful install deletes the APK; a failed one keeps it for
 * another try.
 */
class InstallStatusReceiver(
    val module: ApkInstallerModule,
    val settled: Ref.BooleanRef,
    val promise: Promise,
    val apkFile: File,
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Every report of the installer carries a status; a broadcast without one reports nothing.
        if (!intent.hasExtra(PackageInstaller.EXTRA_STATUS)) return
        when (val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)) {
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                // The installer asks the user to confirm; the final status follows in another broadcast.
                @Suppress("DEPRECATION")
                val confirm = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: return
                confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(confirm)
            }
            PackageInstaller.STATUS_SUCCESS -> settle {
                apkFile.delete()
                promise.resolve(true)
            }
            else -> settle {
                val message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
                promise.reject("INSTALL_FAILED", message ?: "Install failed with status $status")
            }
        }
    }

    private inline fun settle(block: () -> Unit) {
        if (settled.element) return
        settled.element = true
        try {
            module.reactContext.unregisterReceiver(this)
        } catch (ignored: Exception) {
        }
        block()
    }
}
