package app.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process

/** Tells whether the app holds a runtime permission, checked for this process as ContextCompat does. */
class PermissionChecker(private val context: Context) {

    fun hasReadPhoneState(): Boolean = isGranted(Manifest.permission.READ_PHONE_STATE)

    private fun isGranted(permission: String): Boolean =
        context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
}
