// Stand-in for the renamed DI library's log level (logger.Level; a renamed library copy, not served).
package logger

enum class Level {
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    NONE
}

/** The name the DI starter gives the same levels. */
typealias LogLevel = Level
