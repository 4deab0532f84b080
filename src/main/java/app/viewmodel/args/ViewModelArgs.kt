package app.viewmodel.args

import androidx.lifecycle.LifecycleOwner
import app.functions.ProviderFunction
import app.params.ParamsDefinition
import app.qualifier.Qualifier
import app.reflect.TypeRef

/**
 * Holds what is needed to build a ViewModel for owner; qualifier, factory and params are optional.
 */
class ViewModelArgs(
    val typeRef: TypeRef,
    val owner: LifecycleOwner,
    qualifier: Qualifier? = null,
    val factory: ProviderFunction? = null,
    val params: ProviderFunction? = null
) {
    // Nothing sets extras; this always returns null.
    val extras: ParamsDefinition?
        get() = null
}
