// Stand-in for the obfuscated Play-services measurement flag holder u9_2 (library internal, not
// served by any package): only the members the tree calls.
package com.google.android.gms.internal.measurement

/** Holds the flag set [l]; [zza] gives its current values. */
class u9_2 private constructor() {
    private val flags = Flags()

    fun zza(): Flags = flags

    /** Flag values; each flag is off until a configuration says otherwise. */
    class Flags {
        fun a(): Boolean = false

        fun i(): Boolean = false

        fun e(): Boolean = false

        fun zza(): Boolean = false

        fun zzd(): Boolean = false

        fun f(): Boolean = false

        /** A numeric flag; 0 until a configuration says otherwise. */
        fun b(): Long = 0L
    }

    companion object {
        @JvmField
        val l = u9_2()
    }
}
