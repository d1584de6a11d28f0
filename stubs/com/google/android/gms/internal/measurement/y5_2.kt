// Stand-in for the obfuscated Play-services measurement byte string y5_2 (library internal, not
// served by any package): only the members the tree calls.
package com.google.android.gms.internal.measurement

/** An immutable run of bytes: [e] is its length and [a] the byte at an index. */
class y5_2(bytes: ByteArray) {
    private val bytes = bytes.copyOf()

    fun e(): Int = bytes.size

    fun a(index: Int): Byte = bytes[index]
}
