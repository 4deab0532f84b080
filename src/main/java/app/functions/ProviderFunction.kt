package app.functions

/**
 * Produces a value on demand: the ViewModelStoreOwner to use, or the parameters.
 */
typealias ProviderFunction = () -> Any?
