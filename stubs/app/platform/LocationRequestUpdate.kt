// Stand-in for the Play-services location request update (renamed library internal, not served by
// any package): only the members the tree calls.
package app.platform

import android.app.PendingIntent

/** A location request submitted with where its updates go and who hears the outcome. */
class LocationRequestUpdate(
    operation: Int,
    request: LocationRequestWrapper?,
    listener: Any?,
    callback: Any?,
    pendingIntent: PendingIntent?,
    completionCallback: ResultCompletionCallback?,
    tag: String?
)
