/*
 * Serialises a Payload into a byte array through a reusable in-memory buffer. The no-argument
 * constructor pairs a 512-byte ByteArrayOutputStream with a DataOutputStream written into it.
 * serialize resets that buffer, writes the fields in a fixed order and copies the bytes out. The
 * other constructor puts an EuiccManager and a DeviceSdk into the same untyped fields, and
 * serialize needs the stream pair instead.
 */
package app.euicc

import android.telephony.euicc.EuiccManager
import app.core.DeviceSdk
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.io.OutputStream

class PayloadWriter {
    val outputStream: Any?
    val dataWriter: Any

    constructor(euiccManager: EuiccManager?, deviceApi: DeviceSdk) {
        this.outputStream = euiccManager
        this.dataWriter = deviceApi
    }

    constructor() {
        this.outputStream = ByteArrayOutputStream(512)
        this.dataWriter = DataOutputStream(outputStream as OutputStream)
    }

    // Both strings are written null-terminated, followed by the two longs and the raw bytes.
    fun serialize(payload: Payload): ByteArray {
        (outputStream as ByteArrayOutputStream).reset()
        // Each call starts from an empty buffer, and toByteArray returns a copy, so earlier
        // results are unaffected by later calls.
        try {
            val writer = dataWriter as DataOutputStream
            // writeBytes keeps only the low byte of each char. For example, "Hi" becomes 0x48 0x69
            // followed by the 0 terminator, and a null label writes only its terminator.
            writer.writeBytes(payload.name)
            writer.writeByte(0)
            writer.writeBytes(payload.label ?: "")
            writer.writeByte(0)
            // Each long is written as 8 big-endian bytes, so the raw data starts 16 bytes after
            // the second terminator.
            writer.writeLong(payload.firstValue)
            writer.writeLong(payload.secondValue)
            writer.write(payload.data)
            writer.flush()
            return (outputStream as ByteArrayOutputStream).toByteArray()
        } catch (e: IOException) {
            // The checked IOException is rethrown unchecked, so callers do not need to declare it.
            throw RuntimeException(e)
        }
    }
}
