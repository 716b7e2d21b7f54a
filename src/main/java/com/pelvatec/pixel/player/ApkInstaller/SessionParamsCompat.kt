package com.pelvatec.pixel.player.ApkInstaller

import android.content.pm.PackageInstaller
import android.os.Build
import androidx.annotation.RequiresApi

/** Session parameter calls of newer Android versions. */
object SessionParamsCompat {
    // On Android 12+ an installer of record may update its own package without asking the user.
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.S)
    fun allowSilentInstall(params: PackageInstaller.SessionParams) {
        params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED)
    }
}
