/*
 * A single shared instance hands out default random generators by calling createStrategy on each
 * request.
 */
package app.platform

import app.random.AbstractRandom
import app.throwable.compat.ThrowableSuppressorCompat

/**
 * The platform implementation in use.
 */
class PlatformSupport : ThrowableSuppressorCompat() {
    fun defaultRandom(): AbstractRandom = createStrategy()

    companion object {
        val instance = PlatformSupport()
    }
}
