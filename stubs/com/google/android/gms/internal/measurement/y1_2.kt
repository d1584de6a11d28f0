// Stand-in for a Play services measurement internal (obfuscated y1_2, the queued call that logs one
// event; play-services-measurement is in no served package): run() records the event in its client.
package com.google.android.gms.internal.measurement

import android.os.Bundle

class y1_2(
    private val client: g2_2,
    private val origin: String?,
    private val name: String,
    private val params: Bundle,
    private val immediate: Boolean,
) : Runnable {
    override fun run() {
        client.events.add(name to params)
    }
}
