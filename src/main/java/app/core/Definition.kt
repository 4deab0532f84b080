package app.core

/**
 * A module's definition; its two flags are set from the module's options.
 */
class Definition {
    private val settings = DefinitionOptions()

    fun settings() = settings
}

class DefinitionOptions(private var first: Boolean = false, private var second: Boolean = false) {
    fun first() = first
    fun second() = second
    fun setFirst(value: Boolean) { first = value }
    fun setSecond(value: Boolean) { second = value }
}
