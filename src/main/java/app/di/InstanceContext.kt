/*
 * Bundles the registry, a scope that defaults to the registry's root scope, and call parameters,
 * which are computed once at construction.
 */
package app.di

import app.function.ProviderFunction
import app.parameter.ParametersHolder
import app.parameter.emptyParametersHolder
import app.scope.ScopeRegistry
import app.scopes.Scope

class InstanceContext(
    val koin: ScopeRegistry? = null,
    val scope: Scope? = koin?.rootScope,
    private val parametersProvider: ProviderFunction? = null
) {
    /**
     * Invokes the provider a single time here; with no provider the parameters are an empty
     * holder.
     */
    val parameters: ParametersHolder = parametersProvider?.invoke() ?: emptyParametersHolder()
}
