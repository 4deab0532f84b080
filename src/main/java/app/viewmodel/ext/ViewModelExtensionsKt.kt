package app.viewmodel.ext

import app.definition.Definition

/**
 * Marks this definition as a ViewModel
 */
fun Definition<*>.setIsViewModel() {
    // Stored under the literal "isViewModel" key; readers must use that exact string.
    params.set("isViewModel", true)
}
