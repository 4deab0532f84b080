package app.scope

/**
 * A component that holds its own registry.
 */
interface KoinHolder {
    val koin: ScopeRegistry
}
