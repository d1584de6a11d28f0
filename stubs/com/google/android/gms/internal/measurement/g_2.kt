// Stand-in for the obfuscated Play-services measurement failure value g_2 (library internal, not
// served by any package): only the members the tree calls.
package com.google.android.gms.internal.measurement

/** The result of an operation that failed. */
class g_2 : o_2 {
    override fun a(): String = "failure"

    override fun b(): Double = Double.NaN

    override fun d(): Boolean = false
}
