/*
 * Resolves a ViewModel for a LifecycleOwner by packing type, qualifier, owner and parameter
 * provider into ViewModelArgs. It then passes those arguments to ViewModelResolver together with a
 * ScopeRegistry obtained through koinOf.
 */
package app.viewmodel

import android.content.ComponentCallbacks
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import app.functions.ProviderFunction
import app.koin.koinOf
import app.qualifier.Qualifier
import app.reflect.TypeRef
import app.scope.ScopeRegistry
import app.viewmodel.args.ViewModelArgs
import app.viewmodel.args.ViewModelResolver

fun LifecycleOwner.getViewModel(
    clazz: TypeRef,
    qualifier: Qualifier?,
    params: ProviderFunction?
): ViewModel {

    // The owner's factory is left to its default value
    val viewModelArgs = ViewModelArgs(
        typeRef = clazz,
        qualifier = qualifier,
        owner = this,
        params = params,
    )
    val thisScope = getScope();

    return ViewModelResolver.resolve(thisScope, viewModelArgs);
}

private fun LifecycleOwner.getScope(): ScopeRegistry {
    // An owner that is not also ComponentCallbacks throws ClassCastException here.
    return (this as ComponentCallbacks).koinOf();
}
