package start

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageInstaller
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers

/**
 * `install-status <success|failure> [message]`: Robolectric's PackageInstaller reports the last
 * install session's result, sending the session's status broadcast with its extras as the system does.
 */
fun installStatus(context: Context, result: String, message: String?, out: (String) -> Unit) {
    val installer = context.packageManager.packageInstaller
    val id = installer.allSessions.maxOfOrNull { it.sessionId } ?: return out("installStatus no session")
    val session = ReflectionHelpers.getField<Map<Int, PackageInstaller.Session>>(Shadow.extract(installer), "sessions")[id]
    val status = if (result == "success") PackageInstaller.STATUS_SUCCESS else PackageInstaller.STATUS_FAILURE
    val report = Intent().putExtra(PackageInstaller.EXTRA_SESSION_ID, id).putExtra(PackageInstaller.EXTRA_STATUS, status)
        .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, message)
    ReflectionHelpers.getField<IntentSender>(Shadow.extract(session), "statusReceiver").sendIntent(context, 0, report, null, null)
}
