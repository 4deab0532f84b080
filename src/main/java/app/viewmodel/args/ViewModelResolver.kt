package app.viewmodel.args

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.scope.ScopeRegistry

object ViewModelResolver {
    /**
     * The view model of args.typeRef kept by the store owner that args.factory gives, else by args.owner.
     */
    fun resolve(registry: ScopeRegistry, args: ViewModelArgs): ViewModel {
        val storeOwner = args.factory?.invoke() as? ViewModelStoreOwner ?: args.owner as ViewModelStoreOwner
        return ViewModelProvider(storeOwner).get(args.typeRef.java)
    }
}
