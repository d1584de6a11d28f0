// Stand-in for the Play-services ResolvableApiException (renamed library copy, not served by any
// package): only the members the tree calls.
package app.api

import com.google.android.gms.common.api.Status

/** An API failure whose [status] carries an intent that can resolve it. */
class ApiExceptionWithMessage(status: Status) : ApiExceptionBase(status)
