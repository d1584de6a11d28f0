/*
 * Adapts a PermissionChecker to PermissionPolicy. Availability passes through unchanged, while a
 * null result from the access or enabled check is reported as true.
 */
package app.permission

import app.checker.PermissionChecker
import app.policy.PermissionPolicy

class PermissionAdapter(private val permissionChecker: PermissionChecker): PermissionPolicy{
    override fun allowsAccess(): Boolean {
        return permissionChecker.checkAccess()?:true
    }

    override fun isAvailable(): Boolean {
        return permissionChecker.isAvailable()
    }

    override fun isEnabled(): Boolean {
        return permissionChecker.checkEnabled()?:true
    }
}
