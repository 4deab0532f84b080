/*
 * Gives Koin's ParametersDefinition a local name within app.function.
 */
package app.function

typealias ProviderFunction = org.koin.core.parameter.ParametersDefinition
