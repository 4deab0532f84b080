/*
 * Derives bounded random ints from abstract bit and int sources; the companion Default forwards
 * every call to a platform-supplied generator.
 */
package app.random

import java.io.Serializable
import app.platform.PlatformSupport

public abstract class AbstractRandom {
    public abstract fun nextBits(bitCount: Int): Int

    public abstract fun nextInt(): Int

    public abstract fun nextInt(until: Int): Int

    /**
     * Returns a random [Int] number from the specified range.
     */
    public open fun nextInt(from: Int, until: Int): Int {
        RandomChecks.checkRange(from, until)
        val n = until - from

        // n is positive for ordinary ranges and turns negative when until - from overflows, e.g.
        // from = -10 and until = Int.MAX_VALUE.
        if (n > 0 || n == Int.MIN_VALUE) {
            val rnd =
                if ((n and -n) == n) { // n is a power of 2
                    nextBits(RandomChecks.log2(n))
                } else {
                    var bits: Int
                    var v: Int
                    do {
                        // The unsigned shift by one keeps bits non-negative, so the remainder is
                        // never negative.
                        bits = nextInt().ushr(1)
                        v = bits % n
                    } while (bits - v + (n - 1) < 0)
                    v
                }
            return from + rnd
        } else {
            // For ranges wider than Int.MAX_VALUE, full-width ints are drawn until one falls
            // inside the range.
            var rnd: Int
            do {
                rnd = nextInt()
            } while (rnd !in from until until)
            return rnd
        }
    }

    public companion object Default : AbstractRandom(), Serializable {
        private val defaultPlatformRandom = PlatformSupport.instance.defaultRandom()

        public override fun nextBits(bitCount: Int): Int = defaultPlatformRandom.nextBits(bitCount)
        public override fun nextInt(): Int = defaultPlatformRandom.nextInt()
        public override fun nextInt(until: Int): Int = defaultPlatformRandom.nextInt(until)
        public override fun nextInt(from: Int, until: Int): Int = defaultPlatformRandom.nextInt(from, until)

    }
}
