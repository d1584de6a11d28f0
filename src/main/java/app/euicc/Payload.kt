package app.euicc

/** What PayloadWriter.serialize writes: two strings, two longs and raw bytes. */
class Payload(
    val name: String,
    val label: String?,
    val firstValue: Long,
    val secondValue: Long,
    val data: ByteArray
)
