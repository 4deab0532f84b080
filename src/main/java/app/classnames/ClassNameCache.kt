/*
 * Caches each Kotlin class's JVM name in a concurrent map, computing it on first lookup.
 */
package app.classnames

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

private val cache = ConcurrentHashMap<KClass<*>, String>()

fun KClass<*>.getFullName(): String {
    return cache[this] ?: loadFullName(this)
}

private fun loadFullName(typeRef: KClass<*>): String {
    val className = typeRef.java.name
    cache[typeRef] = className
    return className
}
