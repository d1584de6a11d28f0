package app.core

/** Decodes a case-insensitive hex string to a ByteArray. @throws IllegalArgumentException on invalid input. */
internal fun String.hexToBytes(): ByteArray {
    // Odd lengths are rejected before any decoding, so "0aF" throws.
    require(length % 2 == 0) { "Unexpected hex string: $this" }
    // Each byte takes two characters, high digit first: "0aF3" gives 0x0a and 0xf3, stored as 10
    // and -13.
    return ByteArray(length / 2) { i ->
        ((this[i * 2].hexDigitValue() shl 4) + this[i * 2 + 1].hexDigitValue()).toByte()
    }
}

/** Encodes a ByteArray as lowercase hex characters, two per byte. */
internal fun ByteArray.bytesToHex(): CharArray =
    joinToString("") { "%02x".format(it) }.toCharArray()

/** Returns the numeric value of a single hex digit. */
internal fun Char.hexDigitValue(): Int = when (this) {
    in '0'..'9' -> this - '0'
    in 'a'..'f' -> this - 'a' + 10
    in 'A'..'F' -> this - 'A' + 10
    else -> throw IllegalArgumentException("Unexpected hex digit: $this")
}
