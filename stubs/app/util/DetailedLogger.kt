// Stand-in for a renamed library logging interface (app.util.DetailedLogger; served by no package): a logger
// that takes a message, its level, an error and extra data.
package app.util

interface DetailedLogger {
    fun log(msg: String, level: Int, t: Throwable?, extra: ByteArray?, fields: Map<*, *>?)
}
