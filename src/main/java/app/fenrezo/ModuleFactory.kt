/*
 * Builds a DefinitionRegistry from both flags, runs the block on it as receiver, returns it.
 */
package app.fenrezo

import app.definitions.DefinitionRegistry

fun createModule(
    forceFirst: Boolean = false,
    forceSecond: Boolean = false,
    moduleDeclaration: DefinitionRegistry.() -> Unit
) = DefinitionRegistry(forceFirst, forceSecond).apply { this.moduleDeclaration() }
