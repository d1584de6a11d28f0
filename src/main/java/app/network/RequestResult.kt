/*
 * Models a request's outcome as one of four cases: an error with an optional cause and message,
 * cancelled, not started, or success carrying bytes.
 */
package app.network

sealed class RequestResult {
    data class UnknownError(
        val throwable: Throwable? = null,
        val message: String = ""
    ) : RequestResult()
    object Cancelled : RequestResult()
    object NotStarted : RequestResult()

    /**
     * Compares, hashes and prints the array's contents, because arrays otherwise compare by
     * identity. Two Success values with equal bytes are therefore equal.
     */
    class Success(val data: ByteArray = byteArrayOf()) : RequestResult() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Success
            if (!data.contentEquals(other.data)) return false
            return true
        }

        override fun hashCode(): Int {
            return data.contentHashCode()
        }

        override fun toString(): String {
            return "Success(data=${data.contentToString()})"
        }
    }
}
