/*
 * Adds suppressed exceptions by calling Throwable.addSuppressed through reflection, and does
 * nothing when no such method exists. It also supplies ThreadLocalRandomProvider as the default
 * random strategy; subclasses may override either method.
 */
package app.throwable

import app.collections.ArrayUtils
import app.random.AbstractRandom
import app.random.ThreadLocalRandomProvider

/**
 * Base class for reflective suppressed-exception support.
 */
abstract class ThrowableSuppressor {

    /**
     * Both lookups run once, on first use of this holder. Each is null when no matching public
     * method is found.
     */
    private object SuppressedMethods {
        val addSuppressedMethod = Throwable::class.java.methods.firstOrNull {
            it.name == "addSuppressed" && ArrayUtils.singleOrNull(it.parameterTypes) == Throwable::class.java
        }

        val getSuppressedMethod = Throwable::class.java.methods.firstOrNull {
            it.name == "getSuppressed"
        }
    }

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createStrategy(): AbstractRandom {
        return ThreadLocalRandomProvider()
    }
}
