// Stand-in for a Play services measurement internal (obfuscated g2_2, the measurement client that
// FirebaseAnalytics holds; play-services-measurement is in no served package): b() runs a queued
// call, and the events logged through it are kept in order.
package com.google.android.gms.internal.measurement

import android.os.Bundle

class g2_2 {
    /** The events logged so far: name and parameters. */
    @JvmField
    val events = mutableListOf<Pair<String, Bundle>>()

    fun b(call: Runnable) = call.run()
}
