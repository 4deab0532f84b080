package app.viewmodel.args

import androidx.lifecycle.LifecycleOwner
import app.functions.ProviderFunction
import app.params.ParamsDefinition
import app.reflect.TypeRef

/**
 * Holds what is needed to build a ViewModel for owner; factory and state are optional.
 */
class ViewModelArgs(
    val clazz: TypeRef,
    val owner: LifecycleOwner,
    extras: ParamsDefinition? = null,
    val factory: ProviderFunction? = null,
    val state: ProviderFunction? = null
) {
    // The extras argument is not kept; this always returns null.
    val extras: ParamsDefinition?
        get() = null
}
