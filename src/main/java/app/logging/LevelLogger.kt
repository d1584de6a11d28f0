/*
 * Discards every message: log sends each level to an empty branch, so nothing is ever written out.
 */
package app.logging

import logger.Level
import logger.Logger

class LevelLogger(level: Level) : Logger(level) {
    override fun log(level: Level, msg: String) {
        // Messages are dropped at every level
        when (level) {
            Level.DEBUG -> {}
            Level.INFO -> {}
            Level.WARNING -> {}
            Level.ERROR -> {}
            else -> {}
        }
    }
}
