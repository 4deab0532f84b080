/*
 * Discards every message, so its ERROR level has no effect on output.
 */
package util.log

class NullLogger : Logger(LogLevel.ERROR) {
    override fun log(level: LogLevel, msg: String) = Unit
}
