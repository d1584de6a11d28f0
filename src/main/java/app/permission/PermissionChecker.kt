/*
 * Each has-method checks one manifest permission through isGranted, which asks the Context whether
 * this process's pid and uid hold it. Results are never cached, so a permission the user grants or
 * revokes shows on the next call.
 */
package app.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process

/** Tells whether the app holds a runtime permission, checked for this process as ContextCompat does. */
class PermissionChecker(private val context: Context) {

    fun hasReadPhoneState(): Boolean = isGranted(Manifest.permission.READ_PHONE_STATE)

    fun hasFineLocation(): Boolean = isGranted(Manifest.permission.ACCESS_FINE_LOCATION)

    fun hasCoarseLocation(): Boolean = isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)

    fun hasBackgroundLocation(): Boolean = isGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION)

    fun hasNetworkStatePermission(): Boolean = isGranted(Manifest.permission.ACCESS_NETWORK_STATE)

    fun hasStoragePermission(): Boolean = isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * True only when every listed permission is granted, so a call with no permissions returns
     * true.
     */
    fun hasPermissions(vararg permissions: String): Boolean = permissions.all(::isGranted)

    /**
     * Any answer other than PERMISSION_GRANTED counts as not held.
     */
    private fun isGranted(permission: String): Boolean =
        context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
}
