package app.di

import app.function.ProviderFunction
import app.parameter.ParametersHolder
import app.parameter.emptyParametersHolder
import app.scope.ScopeRegistry
import app.scopes.Scope

class InstanceContext(
    val qualifier: ScopeRegistry? = null,
    val parameters: Scope? = qualifier?.rootScope,
    private val scopeProvider: ProviderFunction? = null
) {
    /**
     * Evaluated once at construction; without a provider an empty holder is used.
     */
    val scope: ParametersHolder = scopeProvider?.invoke() ?: emptyParametersHolder()
}
