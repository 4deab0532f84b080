package app.ranges

interface ClosedRange<T : Comparable<T>> {
    /**
     * The minimum value in the range.
     */
    val start: T

    /**
     * The maximum value in the range (inclusive).
     */
    val endInclusive: T

    /**
     * Delegate with default implementation utilities
     */
    abstract class ClosedRangeHelper {
        companion object {
            /**
             * Checks whether the specified [value] belongs to the range.
             */
            @JvmStatic
            fun <T : Comparable<T>> contains(ref: ClosedRange<T>, value: T): Boolean {
                // Both bounds are inclusive, so a value equal to start or endInclusive counts as
                // inside.
                return value >= ref.start && value <= ref.endInclusive
            }

            /**
             * Checks whether the range is empty.
             */
            @JvmStatic
            fun <T : Comparable<T>> isEmpty(ref: ClosedRange<T>): Boolean {
                // Empty only when start exceeds endInclusive. A range with start equal to
                // endInclusive still holds one value.
                return ref.start > ref.endInclusive
            }
        }
    }
}
