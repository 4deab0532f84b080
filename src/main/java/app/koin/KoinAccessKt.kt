/*
 * Resolves the ScopeRegistry for any ComponentCallbacks, using the receiver's own koin when it is
 * a KoinHolder and the global holder's registry otherwise.
 */
package app.koin

import android.content.ComponentCallbacks
import app.context.GlobalContextHolder
import app.scope.KoinHolder
import app.scope.ScopeRegistry

public fun ComponentCallbacks.koinOf(): ScopeRegistry {
    return if (this is KoinHolder) {
        koin
    } else GlobalContextHolder.get().getKoinRegistry()
}
