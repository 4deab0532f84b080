/*
 * Base logger holding a minimum level, checking levels against it, and routing level shortcuts to
 * log.
 */
package util.log

abstract class Logger(private var level: LogLevel) {

    abstract fun log(level: LogLevel, msg: String)

    fun isLoggable(lvl: LogLevel) = level <= lvl

    fun debug(msg: String) = log(LogLevel.DEBUG, msg)
    fun error(msg: String) = log(LogLevel.ERROR, msg)
    fun info(msg: String) = log(LogLevel.INFO, msg)

}
