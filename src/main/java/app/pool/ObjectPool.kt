/*
 * Hands out PoolSlot objects from a lazily created array that grows as needed, guarded by the
 * pool's own monitor. Subclasses supply the array and slot factories. acquire scans round-robin
 * from nextIndex for a slot whose tryAllocate accepts this pool. release frees the slot and
 * resumes the continuations it returns once the lock is dropped.
 */
package app.pool

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

abstract class ObjectPool {
    private var slots: Array<PoolSlot?>? = null
    private var size = 0
    private var nextIndex = 0

    protected fun acquire(): PoolSlot {
        return synchronized(this) {
            var array = slots
            if (array == null) {
                array = createSlotArray(2)
                slots = array
            } else if (size >= array.size) {
                // Every slot is taken, so double the array
                array = array.copyOf(array.size * 2)
                slots = array
            }
            val arr = array!!

            var index = nextIndex
            var slot: PoolSlot
            do {
                // Empty positions get a new slot on first visit, and the index wraps to 0 at the
                // array's end.
                slot = arr[index] ?: createSlot().also { arr[index] = it }
                if (++index >= arr.size) index = 0
            } while (!slot.tryAllocate(this))
            nextIndex = index
            size++
            slot
        }
    }

    protected fun release(slot: PoolSlot) {
        val waiters: Array<Continuation<Unit>?>
        synchronized(this) {
            // Resetting nextIndex when the pool empties makes the next scan start at slot 0.
            size--
            if (size == 0) {
                nextIndex = 0
            }
            waiters = slot.free(this)
        }
        // Waiters are resumed outside the lock
        for (waiter in waiters) waiter?.resume(Unit)
    }

    protected fun getSlots() = slots

    protected abstract fun createSlotArray(size: Int): Array<PoolSlot?>

    protected abstract fun createSlot(): PoolSlot
}
