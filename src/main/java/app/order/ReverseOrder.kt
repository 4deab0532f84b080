/*
 * Orders comparables descending by swapping compareTo's operands; reversed() returns NaturalOrder,
 * so reversing twice comes back here.
 */
package app.order

internal object ReverseOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return b.compareTo(a)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return NaturalOrder
    }
}
