/*
 * Re-exports Koin's parameter holder type and its empty factory under this package.
 */
package app.parameter

typealias ParametersHolder = org.koin.core.parameter.ParametersHolder

fun emptyParametersHolder(): ParametersHolder = org.koin.core.parameter.emptyParametersHolder()
