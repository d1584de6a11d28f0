// Stand-in for the obfuscated Play-services measurement command enum j0_2 (library internal, not
// served by any package): only the members the tree calls. The library's command table is not part
// of this tree, so no command is listed and every id is unsupported.
package com.google.android.gms.internal.measurement

/** A rule-engine command, known by its numeric [id]. */
enum class j0_2(private val id: Int) {
    ;

    companion object {
        /** The command with [id], or null when there is none. */
        @JvmStatic
        fun zza(id: Int): j0_2? = entries.firstOrNull { it.id == id }
    }
}
