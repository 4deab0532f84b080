/*
 * Gives Koin's parameters-definition type a name in this package.
 */
package app.params

typealias ParamsDefinition = org.koin.core.parameter.ParametersDefinition
