// Stand-in for the renamed DI library's logger base (logger.Logger; a renamed library copy, not served):
// a logger keeps its level and logs a message at a level.
package logger

abstract class Logger(var level: Level = Level.INFO) {
    abstract fun log(level: Level, msg: String)

    /** Whether a message at [lvl] is logged: it is at this logger's level or above. */
    fun isAt(lvl: Level): Boolean = level <= lvl
}
