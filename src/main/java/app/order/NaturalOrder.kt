/*
 * Orders comparables ascending by their own compareTo; reversed() yields ReverseOrder, whose
 * reversed() returns here.
 */
package app.order

internal object NaturalOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return a.compareTo(b)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return ReverseOrder
    }
}
