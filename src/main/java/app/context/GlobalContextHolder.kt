package app.context

import app.scope.ScopeRegistry

/**
 * The process-wide registry, for components that hold none of their own.
 */
object GlobalContextHolder {
    private val registry = ScopeRegistry()

    fun get() = this

    fun getKoinRegistry() = registry
}
