package app.codec

/** Turns bytes into text and back, for values that travel or are stored as strings. */
interface StringByteCodec {
    fun decodeBase64(data: String): ByteArray

    fun encodeBase64(bytes: ByteArray): String
}
