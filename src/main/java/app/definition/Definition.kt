package app.definition

import app.di.InstanceContext

/**
 * How to make an instance of T ([factory]) and what to do with it when it is dropped ([destructor]).
 */
class Definition<T>(val factory: (InstanceContext) -> T, val destructor: ((Any?) -> Unit)? = null) {
    val params = HashMap<String, Any>()
}
