/*
 * RandomProvider backed by the calling thread's ThreadLocalRandom; nextInt excludes until and
 * throws when from is not below it.
 */
package util.random

import app.random.RandomProvider
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomProvider() {

    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)
    override val random: Random get() = ThreadLocalRandom.current()

}
