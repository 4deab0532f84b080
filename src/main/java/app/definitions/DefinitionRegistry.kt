/*
 * Collects definitions after setting each one's first and second settings from its options; a true
 * constructor flag turns the matching setting on whatever the options say, while a false flag
 * leaves the option's value.
 */
package app.definitions

import app.core.Definition
import app.core.DefinitionOptions

class DefinitionRegistry(private val forceFirst: Boolean, private val forceSecond: Boolean) {

    val definitions: ArrayList<Definition> = arrayListOf()
    val extraDefinitions: ArrayList<Definition> = arrayListOf()

    private fun applyOptions(definition: Definition, options: DefinitionOptions) {
        definition.settings().setFirst(options.first() || forceFirst)
        definition.settings().setSecond(options.second() || forceSecond)
    }

    fun addDefinition(definition: Definition, options: DefinitionOptions) {
        applyOptions(definition, options)
        definitions.add(definition)
    }
}
