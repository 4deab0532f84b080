package app.registry

import app.core.Scope

/**
 * The open scopes of a registry, by id.
 */
class ScopeStore {
    private val scopes = HashMap<String, Scope>()

    fun deleteScope(id: String) {
        scopes.remove(id)
    }
}
