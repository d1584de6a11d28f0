// Stand-in for a renamed library logging interface (app.util.Logger2; served by no package): a logger
// that takes a message, its level, an error and extra data.
package app.util

interface Logger2 {
    fun log(msg: String, level: Int, t: Throwable?, extra: ByteArray?, fields: Map<*, *>?)
}
