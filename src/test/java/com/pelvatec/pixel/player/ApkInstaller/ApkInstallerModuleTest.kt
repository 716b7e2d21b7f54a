/*
 * Tests the APK installer module under Robolectric. install writes the file into a
 * PackageInstaller session and settles its promise only when a status broadcast arrives. The
 * permission checks answer from the package manager, and the settings screen answers only after a
 * pause and a resume. RecordingSession keeps the bytes written to a session in a shared buffer,
 * which is reset before each test. call runs a module method with a Settled promise and drains the
 * main looper; report sends the newest session's status intent and drains the looper again so the
 * receiver runs.
 */
package com.pelvatec.pixel.player.ApkInstaller

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageInstaller
import android.os.Looper
import android.provider.Settings
import host.ModulePackage
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FilterOutputStream
import java.io.OutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowPackageInstaller
import org.robolectric.util.ReflectionHelpers

/**
 * Every test runs with the plain Application and with the recording session shadow in place.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ApkInstallerModuleTest.RecordingSession::class])
class ApkInstallerModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val context = ReactApplicationContext(app)
    /**
     * The installer is the first module the package creates.
     */
    private val module = ModulePackage(2).createNativeModules(context)[0] as ApkInstallerModule

    /** Robolectric's install session, also keeping the bytes written to it. */
    @Implements(PackageInstaller.Session::class)
    class RecordingSession : ShadowPackageInstaller.ShadowSession() {
        /**
         * Each byte goes both to written and to Robolectric's own session stream.
         */
        @Implementation
        override fun openWrite(name: String, offsetBytes: Long, lengthBytes: Long): OutputStream {
            val stream = super.openWrite(name, offsetBytes, lengthBytes)
            return object : FilterOutputStream(stream) {
                // Only the single-byte write is overridden; FilterOutputStream sends array writes
                // through write(int) one byte at a time, so every byte passes here.
                override fun write(b: Int) = written.write(b).also { stream.write(b) }
            }
        }

        companion object {
            /**
             * Held in the companion so the shadow instance Robolectric creates and the test share
             * one buffer.
             */
            val written = ByteArrayOutputStream()
        }
    }

    private class Settled : Promise {
        /**
         * Keeps only the latest settlement; null means the promise is still pending.
         */
        var result: String? = null
        override fun resolve(value: Any?) { result = "resolve $value" }
        override fun reject(code: String, message: String?) { result = "reject $code $message" }
        override fun reject(code: String, throwable: Throwable?) { result = "reject $code $throwable" }
        override fun reject(throwable: Throwable) { result = "reject $throwable" }
    }

    /**
     * Idling the main looper runs work the module posted, so result shows everything that settles
     * without an outside event.
     */
    private fun call(method: (Promise) -> Unit): Settled = Settled().also {
        method(it)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Sends the last session's status broadcast as the system would (what the start's install-status line does). */
    private fun report(status: Int, extras: Intent.() -> Unit = {}) {
        val installer = app.packageManager.packageInstaller
        // The highest session id belongs to the session created last.
        val id = installer.allSessions.maxOf { it.sessionId }
        // Reads the shadow's private sessions map and the session's status receiver by field name.
        val session = ReflectionHelpers.getField<Map<Int, PackageInstaller.Session>>(Shadow.extract(installer), "sessions")[id]
        val sender = ReflectionHelpers.getField<IntentSender>(Shadow.extract(session), "statusReceiver")
        // The intent carries the session id and the status, plus anything the extras lambda adds.
        sender.sendIntent(app, 0, Intent().putExtra(PackageInstaller.EXTRA_SESSION_ID, id).putExtra(PackageInstaller.EXTRA_STATUS, status).apply(extras), null, null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Counts receivers by type, so the count shows whether install's receiver is still registered.
     */
    private fun statusReceivers() = shadowOf(app).registeredReceivers.count { it.broadcastReceiver is InstallStatusReceiver }

    @Before
    fun setUp() {
        RecordingSession.written.reset()
    }

    @Test
    fun installWritesTheApkToASessionAndResolvesOnSuccess() {
        // A missing path rejects with FILE_NOT_FOUND and the path in the message.
        assertEquals("reject FILE_NOT_FOUND APK file not found: /no/such.apk", call { module.install("/no/such.apk", it) }.result)

        val apk = File(app.cacheDir, "update.apk").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        val install = call { module.install(apk.path, it) }
        // Robolectric's commit sends a broadcast without a status: that is no report yet.
        assertEquals(null, install.result)
        // All four bytes reached the session through RecordingSession.
        assertEquals(listOf<Byte>(1, 2, 3, 4), RecordingSession.written.toByteArray().toList())
        // The session is created for this app's own package.
        assertEquals(app.packageName, app.packageManager.packageInstaller.allSessions.last().appPackageName)
        // Exactly one receiver is waiting while the install is pending.
        assertEquals(1, statusReceivers())

        report(PackageInstaller.STATUS_SUCCESS)
        // Success resolves true, unregisters the receiver and deletes the APK.
        assertEquals("resolve true", install.result)
        assertEquals(0, statusReceivers())
        assertFalse(apk.exists())
    }

    @Test
    fun userConfirmationAndFailureReports() {
        val apk = File(app.cacheDir, "update.apk").apply { writeBytes(byteArrayOf(9)) }
        val install = call { module.install(apk.path, it) }
        val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
        // A pending-user-action status starts the confirmation intent it carries and leaves the
        // promise pending.
        report(PackageInstaller.STATUS_PENDING_USER_ACTION) { putExtra(Intent.EXTRA_INTENT, confirm) }
        assertEquals(confirm.action, shadowOf(app).nextStartedActivity.action)
        assertEquals(null, install.result)

        report(PackageInstaller.STATUS_FAILURE_ABORTED) { putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "User rejected") }
        // A failure rejects with INSTALL_FAILED and the status message from the broadcast.
        assertEquals("reject INSTALL_FAILED User rejected", install.result)
        assertEquals(0, statusReceivers())
        // A failed install keeps the APK.
        assertTrue(apk.exists())
    }

    @Test
    fun permissionAnswersAndTheSettingsScreen() {
        val packageManager = shadowOf(app.packageManager)
        // Without permission to request installs, both checks answer false.
        packageManager.setCanRequestPackageInstalls(false)
        assertEquals("resolve false", call { module.haveUnknownAppSourcesPermission(it) }.result)
        assertEquals("resolve false", call { module.canInstallSilently(it) }.result)
        packageManager.setCanRequestPackageInstalls(true)
        // With the permission granted and the app recorded as its own install source, both checks
        // answer true.
        packageManager.setInstallSourceInfo(app.packageName, app.packageName, app.packageName)
        assertEquals("resolve true", call { module.haveUnknownAppSourcesPermission(it) }.result)
        assertEquals("resolve true", call { module.canInstallSilently(it) }.result)

        // With no resumed activity, the permission screen cannot be shown, so the call rejects.
        assertEquals("reject NO_ACTIVITY No current activity to show the permission screen",
            call { module.showUnknownAppSourcesPermission(it) }.result)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Resuming the host makes this activity the current one.
        context.onHostResume(activity)
        packageManager.setCanRequestPackageInstalls(false)
        val shown = call { module.showUnknownAppSourcesPermission(it) }
        val settings = shadowOf(activity).nextStartedActivity
        // The settings screen opens for this app's package URI.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)
        // Only a return from the settings screen (pause, then resume) answers.
        context.onHostResume(activity)
        // A resume with no pause before it leaves the promise pending.
        assertEquals(null, shown.result)
        context.onHostPause()
        packageManager.setCanRequestPackageInstalls(true)
        context.onHostResume(activity)
        // Pause followed by resume answers with the permission as read at that moment, which is
        // now true.
        assertEquals("resolve true", shown.result)
    }
}
