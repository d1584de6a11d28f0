// Stand-in for the obfuscated Play-services measurement UTF-8 checker e9_2 (library internal, not
// served by any package): only the members the tree calls.
package com.google.android.gms.internal.measurement

/** UTF-8 checks on byte ranges. */
object e9_2 {
    /**
     * The state of input[pos until limit] as UTF-8: 0 when it is complete and well formed, -1 when
     * it is malformed, and a positive value when it ends inside a sequence that is well formed so
     * far.
     */
    @JvmStatic
    fun a(input: ByteArray, pos: Int, limit: Int): Int {
        var i = pos
        while (i < limit) {
            val lead = input[i].toInt() and 0xff
            val length = when {
                lead < 0x80 -> 1
                lead in 0xc2..0xdf -> 2
                lead in 0xe0..0xef -> 3
                lead in 0xf0..0xf4 -> 4
                else -> return -1
            }
            for (k in 1 until length) {
                if (i + k >= limit) {
                    return lead
                }
                val next = input[i + k].toInt() and 0xff
                if (next and 0xc0 != 0x80) {
                    return -1
                }
                // The second byte also rules out overlong forms, UTF-16 surrogates and values
                // past U+10FFFF.
                if (k == 1 && ((lead == 0xe0 && next < 0xa0) || (lead == 0xed && next >= 0xa0) ||
                        (lead == 0xf0 && next < 0x90) || (lead == 0xf4 && next >= 0x90))
                ) {
                    return -1
                }
            }
            i += length
        }
        return 0
    }
}
