// Stand-in for the obfuscated Play-services measurement string value s_2 (library internal, not
// served by any package): only the members the tree calls.
package com.google.android.gms.internal.measurement

/** A string value; as a number it is the parsed text, 0 when empty and NaN when not a number. */
class s_2(private val value: String) : o_2 {
    override fun a(): String = value

    override fun b(): Double {
        if (value.isEmpty()) {
            return 0.0
        }
        return value.trim().toDoubleOrNull() ?: Double.NaN
    }

    override fun d(): Boolean = value.isNotEmpty()
}
