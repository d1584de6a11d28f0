// Stand-in for the Play-services ApiException (renamed library copy, not served by any package):
// only the members the tree calls.
package app.api

import com.google.android.gms.common.api.Status

/** An API call that ended with a failing [status]. */
open class ApiExceptionBase(val status: Status) : Exception("${status.l}: ")
