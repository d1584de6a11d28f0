// Stand-in for the obfuscated Play-services measurement function value i_2 (library internal, not
// served by any package): only the members the tree calls.
package com.google.android.gms.internal.measurement

/** A function held as a value; subclasses give what [c] computes. */
abstract class i_2 : o_2, n {
    override fun a(): String = "function"

    override fun b(): Double = Double.NaN

    override fun d(): Boolean = true
}
