// Stand-in for androidx.lifecycle.r_2, an R8-renamed lifecycle internal that no package serves:
// only the member the tree uses, a flag object held in field c.
package androidx.lifecycle

import java.util.concurrent.atomic.AtomicBoolean

class r_2 {
    /** The flag; the task dispatcher sets it while a network-intensive task runs. */
    @JvmField
    val c: AtomicBoolean = AtomicBoolean(false)
}
