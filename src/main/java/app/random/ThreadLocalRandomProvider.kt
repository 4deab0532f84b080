/*
 * The random property returns the Random held by implStorage, looked up on every read.
 */
package app.random

import java.util.Random

public class ThreadLocalRandomProvider : RandomProvider() {
    private val implStorage = ImplStorage()

    public override val random: Random
        get() = implStorage.get()
}
