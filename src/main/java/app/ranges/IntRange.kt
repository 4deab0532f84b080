@file:Suppress("INVISIBLE_REFERENCE")

package app.ranges

internal class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1),
    ClosedRange<Int> {

    override val start: Int
        get() = first

    override val endInclusive: Int
        get() = last

    /**
     * EMPTY uses 1..0 because any start greater than its end gives an empty range.
     */
    companion object {
        /** An empty range of values of type Int. */
        val EMPTY: IntRange = IntRange(1, 0)
    }

    /**
     * All empty ranges are equal whatever their bounds, so 5..2 equals 1..0.
     */
    override fun equals(other: Any?): Boolean =
            other is IntRange && (isEmpty() && other.isEmpty() ||
                    first == other.first && last == other.last)

    /**
     * Every empty range hashes to -1 to stay consistent with equals, where bounds are ignored.
     */
    override fun hashCode(): Int =
            if (isEmpty()) -1 else (31 * first + last)

    /**
     * Checks whether the range is empty.
     *
     * The range is empty if its start value is greater than the end value.
     */
    override fun isEmpty(): Boolean =
            first > last

    /**
     * Checks whether the specified [value] belongs to the range.
     */
    operator fun contains(value: Int): Boolean =
            first <= value && value <= last

    override fun toString(): String =
            "$first..$last"
}
