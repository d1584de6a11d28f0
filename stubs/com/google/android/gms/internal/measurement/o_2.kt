// Stand-in for the obfuscated Play-services measurement value type o_2 (library internal, not
// served by any package): only the members the tree calls.
package com.google.android.gms.internal.measurement

/** A value of the measurement rule engine, readable as a string [a], a number [b] or a flag [d]. */
interface o_2 {
    fun a(): String

    fun b(): Double

    fun d(): Boolean

    companion object {
        /** The value of something that is not defined. */
        val a: o_2 = t_2()

        /** The null value. */
        val b: o_2 = m_2()

        /** The empty string. */
        val i: o_2 = s_2("")
    }
}
