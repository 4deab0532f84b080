/*
 * Resolves a ViewModel for a Fragment, passing the from function as the factory in ViewModelArgs
 * with the fragment as owner. It then resolves against the registry that koinOf returns.
 */
package app.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import app.functions.ProviderFunction
import app.koin.koinOf
import app.qualifier.Qualifier
import app.reflect.TypeRef
import app.viewmodel.args.ViewModelArgs
import app.viewmodel.args.ViewModelResolver

fun Fragment.getSharedViewModel(
    clazz: TypeRef,
    qualifier: Qualifier?,
    from: ProviderFunction,
    params: ProviderFunction?
): ViewModel {
    val viewModelArgs = ViewModelArgs(
        typeRef = clazz,
        qualifier = qualifier,
        owner = this,
        factory = from,
        params = params,
    )
    val koin = koinOf();
    return ViewModelResolver.resolve(koin, viewModelArgs);
}
