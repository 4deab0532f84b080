/*
 * Returns an array's lone element through Kotlin's singleOrNull, else null.
 */
package app.collections

object ArrayUtils {
    fun <T> singleOrNull(array: Array<out T>): T? = array.singleOrNull()
}
