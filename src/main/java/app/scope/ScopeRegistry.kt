/*
 * Holds a scope store and a root scope built at construction; close shuts only the root scope, and
 * deleteScope forwards the id to the store.
 */
package app.scope

import app.core.Scope
import app.registry.QualifierIndex
import app.registry.ScopeStore

class ScopeRegistry {
    val scopes = ScopeStore()

    private val definitions = QualifierIndex();

    val rootScope = Scope(id = "-Root-", isRoot = true,koin = this);

    fun close() {
        rootScope.close()
    }

    fun deleteScope(scopeId: String) {
        scopes.deleteScope(scopeId);
    }
}
