// Stand-in for the Play-services Status as the obfuscated copy in this tree reads it (fields l and
// n; play-services-basement is not on the build): only the members the tree calls.
package com.google.android.gms.common.api

import android.app.PendingIntent

/** The outcome of an API call: status code [l], with [n] the intent that can resolve it, if any. */
class Status(@JvmField val l: Int, @JvmField val n: PendingIntent? = null)
