/*
 * Gives Koin's logger level a name in the app's log package.
 */
package util.log

typealias LogLevel = org.koin.core.logger.Level
