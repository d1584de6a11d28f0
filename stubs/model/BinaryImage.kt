// Stand-in for Crashlytics' report model (renamed library copies): a binary image loaded in the
// crashed process, and the charset of report text.
package model

import java.nio.charset.Charset

class BinaryImage(val baseAddress: Long, val size: Long, val name: String, val uuid: String?) {
    class Builder {
        @JvmField var baseAddress = 0L
        @JvmField var size = 0L
        @JvmField var name: String? = null
        @JvmField var uuid: String? = null

        fun build() = BinaryImage(baseAddress, size, name ?: throw IllegalStateException("Missing required properties: name"), uuid)
    }
}

object CrashReport {
    @JvmField val CHARSET: Charset = Charsets.UTF_8
}
