/*
 * Makes app.core.Scope reachable under this package's name too.
 */
package app.scopes

typealias Scope = app.core.Scope
