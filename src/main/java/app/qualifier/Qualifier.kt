/*
 * Gives Koin's Qualifier type a name in this package.
 */
package app.qualifier

typealias Qualifier = org.koin.core.qualifier.Qualifier
