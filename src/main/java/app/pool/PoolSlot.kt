package app.pool

import kotlin.coroutines.Continuation

/**
 * A slot of an [ObjectPool]; both calls run under the pool's lock.
 */
abstract class PoolSlot {
    /** Takes this slot for pool; false when it is already taken. */
    abstract fun tryAllocate(pool: ObjectPool): Boolean

    /** Gives this slot back and returns the waiters to resume. */
    abstract fun free(pool: ObjectPool): Array<Continuation<Unit>?>
}
