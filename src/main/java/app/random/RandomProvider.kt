package app.random

import java.util.Random

/**
 * An [AbstractRandom] that draws from the java.util.Random given by [random].
 */
abstract class RandomProvider : AbstractRandom() {
    abstract val random: Random

    override fun nextBits(bitCount: Int): Int = random.nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)

    override fun nextInt(): Int = random.nextInt()

    override fun nextInt(until: Int): Int = random.nextInt(until)
}
