// Stand-in for the obfuscated Play-services measurement undefined value t_2 (library internal, not
// served by any package): only the members the tree calls.
package com.google.android.gms.internal.measurement

/** The value of something that is not defined; [o_2.a] is the shared one. */
class t_2 : o_2 {
    override fun a(): String = "undefined"

    override fun b(): Double = Double.NaN

    override fun d(): Boolean = false
}
