package app.checker

/** Answers whether access is allowed, the feature available and enabled; null when unknown. */
interface PermissionChecker {
    fun checkAccess(): Boolean?
    fun isAvailable(): Boolean
    fun checkEnabled(): Boolean?
}
