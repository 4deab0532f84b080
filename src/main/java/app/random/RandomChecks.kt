package app.random

internal object RandomChecks {
    fun checkRange(from: Int, until: Int) = require(until > from) { "Random range is empty: [$from, $until)." }

    /** log2 of a power of two. */
    fun log2(value: Int): Int = 31 - value.countLeadingZeroBits()
}
