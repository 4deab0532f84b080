/*
 * Routes the set's contains and remove through two abstract hooks, so a subclass supplies only
 * entry lookup and removal, while the final overrides stop subclasses from replacing that routing.
 */
package app.collections

internal abstract class AbstractEntrySet<K, V> : AbstractMutableSet<Map.Entry<K, V>>() {
    abstract fun containsEntryImpl(element: Map.Entry<@UnsafeVariance K, @UnsafeVariance V>): Boolean
    abstract fun removeEntryImpl(element: Map.Entry<K, V>): Boolean

    final override fun contains(element: Map.Entry<K, V>): Boolean {
        return containsEntry(element)
    }

    fun containsEntry(element: Map.Entry<K, V>): Boolean = containsEntryImpl(element)

    final override fun remove(element: Map.Entry<K, V>): Boolean {
        return removeEntryImpl(element)
    }
}
