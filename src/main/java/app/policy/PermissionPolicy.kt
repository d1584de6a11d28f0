package app.policy

/** Whether access is allowed and the feature available and enabled. */
interface PermissionPolicy {
    fun allowsAccess(): Boolean
    fun isAvailable(): Boolean
    fun isEnabled(): Boolean
}
