// Stand-in for React Native's PermissionListener: the result of a permission request.
package permissions

fun interface PermissionResultListener {
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean
}
