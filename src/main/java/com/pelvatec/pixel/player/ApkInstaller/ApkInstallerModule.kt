/*
 * Installs an APK through a PackageInstaller session and lets JavaScript check for and request the
 * permission to install unknown apps. install copies the file into a session and registers a
 * receiver for ACTION_INSTALL_STATUS, then commits with a PendingIntent that broadcasts that
 * action back to this package. The promise goes to InstallStatusReceiver. For the permission,
 * showUnknownAppSourcesPermission stores its promise and opens the settings screen; onHostPause
 * marks the app as having left, and the next onHostResume resolves the promise with the current
 * permission state.
 */
package com.pelvatec.pixel.player.ApkInstaller

import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import android.net.Uri
import android.os.Build
import android.provider.Settings
import app.tasks.ReceiverRegistrar
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.io.File
import java.io.FileInputStream
import kotlin.jvm.internal.Ref

class ApkInstallerModule(val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext), LifecycleEventListener {

  // A promise waiting for the user to return from the "Install unknown apps" settings screen.
  @Volatile
  private var permissionPromise: Promise? = null

  // True once the app went to the background while a permission promise was waiting.
  @Volatile
  private var leftForSettings = false

  init {
    // Without this listener, onHostPause and onHostResume never run, and the permission promise
    // would stay pending.
    reactContext.addLifecycleEventListener(this)
  }

  // True when this package is its own install source.
  private fun isInstallerOfRecord(): Boolean {
    // getInstallSourceInfo exists only from API 31, so older devices never request a silent
    // install.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return false
    return try {
      reactContext.packageManager.getInstallSourceInfo(reactContext.packageName)
        .installingPackageName == reactContext.packageName
    } catch (e: Exception) {
      // A lookup failure counts as not being the install source.
      false
    }
  }

  @ReactMethod
  fun canInstallSilently(promise: Promise) {
    promise.resolve(isInstallerOfRecord())
  }

  override fun getName(): String = "ApkInstaller"

  @ReactMethod
  fun haveUnknownAppSourcesPermission(promise: Promise) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      promise.resolve(true)
    } else {
      promise.resolve(reactContext.packageManager.canRequestPackageInstalls())
    }
  }

  @ReactMethod
  fun install(filePath: String, promise: Promise) {
    val apkFile = File(filePath)
    if (!apkFile.exists()) {
      promise.reject("FILE_NOT_FOUND", "APK file not found: $filePath")
      return
    }

    val stateRef = Ref.BooleanRef()
    // The receiver is registered before the commit, so it already exists when the status broadcast
    // arrives.
    val receiver = InstallStatusReceiver(this, stateRef, promise, apkFile)
    val filter = IntentFilter(ACTION_INSTALL_STATUS)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      ReceiverRegistrar.register(reactContext, receiver, filter)
    } else {
      reactContext.registerReceiver(receiver, filter)
    }

    var openedSession: PackageInstaller.Session? = null
    try {
      val packageInstaller = reactContext.packageManager.packageInstaller
      val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
      params.setAppPackageName(reactContext.packageName)

      // Ask the OS to skip the confirmation dialog when this package is its own install source.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && isInstallerOfRecord()) {
        SessionParamsCompat.allowSilentInstall(params)
      }

      val sessionId = packageInstaller.createSession(params)
      val session = packageInstaller.openSession(sessionId).also { openedSession = it }
      // The session stream is sized to the file length. fsync flushes the staged bytes before the
      // commit reads them.
      session.openWrite("apk", 0, apkFile.length()).use { out ->
        FileInputStream(apkFile).use { input -> input.copyTo(out) }
        session.fsync(out)
      }

      // FLAG_MUTABLE lets the installer add its status extras to the broadcast intent. Using
      // sessionId as the request code gives each session its own PendingIntent.
      val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
      val intent = Intent(ACTION_INSTALL_STATUS).setPackage(reactContext.packageName)
      val pendingIntent = PendingIntent.getBroadcast(reactContext, sessionId, intent, flags)

      session.commit(pendingIntent.intentSender)
      // Closing releases only this handle; the committed install goes on without it.
      session.close()
    } catch (e: Exception) {
      // A session left open by a failed copy or commit is abandoned with its staged data.
      try {
        openedSession?.abandon()
      } catch (ignored: Exception) {
      }
      try {
        // No status broadcast follows a failed session, so the receiver is removed here.
        reactContext.unregisterReceiver(receiver)
      } catch (ignored: Exception) {
      }
      promise.reject("INSTALL_ERROR", e)
    }
  }

  override fun onHostResume() {
    val p = permissionPromise ?: return
    // A resume without a pause in between, such as one before settings covered the app, leaves the
    // promise waiting.
    if (!leftForSettings) return
    permissionPromise = null
    leftForSettings = false

    // The user may return without granting the permission, so the state is read again here rather
    // than assumed true.
    p.resolve(
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) true
      else reactContext.packageManager.canRequestPackageInstalls()
    )
  }

  override fun onHostPause() {
    if (permissionPromise != null) {
      leftForSettings = true
    }
  }

  override fun onHostDestroy() {}

  @ReactMethod
  fun showUnknownAppSourcesPermission(promise: Promise) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      promise.resolve(true)
      return
    }

    val activity = currentActivity
    if (activity == null) {
      promise.reject("NO_ACTIVITY", "No current activity to show the permission screen")
      return
    }

    permissionPromise = promise
    // Resetting the flag keeps a pause from before this request from resolving the new promise
    // early.
    leftForSettings = false

    try {
      val uri = Uri.parse("package:${reactContext.packageName}")
      val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri)
      activity.startActivity(intent)
    } catch (e: Exception) {
      // Clearing the field keeps a later resume from resolving a promise that was already
      // rejected.
      permissionPromise = null
      promise.reject("SETTINGS_ERROR", e)
    }
  }

  companion object {
    private const val ACTION_INSTALL_STATUS = "com.pelvatec.pixel.player.APK_INSTALL_STATUS"
  }
}
