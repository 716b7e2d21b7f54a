// Stand-in for react-native-webview's RNCWebChromeClient permission state: pending web and geolocation requests.
package webview

import android.app.Activity
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest

class WebPermissionHandler(val activity: Activity) {
    var permissionRequestInFlight = false
    var geolocationCallback: GeolocationPermissions.Callback? = null
    var geolocationOrigin: String? = null
    var grantedResources: ArrayList<String>? = null
    var permissionRequest: PermissionRequest? = null
    val pendingPermissions = ArrayList<String>()

    /** While a request is in flight, further permissions wait in pendingPermissions. */
    fun requestPermissions(permissions: List<String>) {
        if (permissionRequestInFlight) {
            pendingPermissions.addAll(permissions)
            return
        }
        permissionRequestInFlight = true
        activity.requestPermissions(permissions.toTypedArray(), 3)
        pendingPermissions.clear()
    }
}
