// Stand-in for the obfuscated Play-services measurement null value m_2 (library internal, not
// served by any package): only the members the tree calls.
package com.google.android.gms.internal.measurement

/** The null value; [o_2.b] is the shared one. */
class m_2 : o_2 {
    override fun a(): String = "null"

    override fun b(): Double = 0.0

    override fun d(): Boolean = false
}
