package app.core

import app.scope.ScopeRegistry

/**
 * A scope of [koin]; closing it takes it out of the registry.
 */
class Scope(val id: String, val isRoot: Boolean, val koin: ScopeRegistry) {
    fun close() = koin.deleteScope(id)
}
