// Stand-in for the Play-services location update registration (renamed library internal, not
// served by any package): only the members the tree calls.
package app.platform

import android.app.PendingIntent

/** What a location update registration delivers to: here a [pendingIntent]. */
class UpdateRegistration(
    operation: Int,
    listener: Any?,
    callback: Any?,
    pendingIntent: PendingIntent?,
    deviceOrientationListener: Any?,
    tag: Any?
)
