@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * Runs the suspending block at once in the calling thread under the context of [completion],
 * then resumes [completion] with its outcome unless the block suspended.
 */
fun <T, R> (suspend (T) -> R).startCoroutineUndispatched(receiver: T, completion: Continuation<R>) {
    // The probed continuation is used from here on, so debug probes see this coroutine.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // Thread context elements of completion are installed only for the synchronous part of the
        // block. They are restored in finally even if it throws or suspends.
        val oldValue = updateThreadContext(context, null)
        try {
            (this as Function2<T, Continuation<R>, Any?>).invoke(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // An exception from the block reaches completion as a failure instead of propagating to
        // the caller.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // When suspended, the block resumes completion itself later, and resuming here too would
    // complete it twice.
    if (value !== COROUTINE_SUSPENDED) {
        actualCompletion.resumeWith(Result.success(value as R))
    }
}

/**
 * Runs [block] at once with [scope] as its continuation and returns its result,
 * or COROUTINE_SUSPENDED while the scope still waits for its children.
 */
internal fun <T, R> invokeWithScope(scope: ScopeCoroutine<R>, receiver: T, block: suspend (T) -> R): Any? {
    // A throw is wrapped as CompletedExceptionally so it passes through the scope's completion
    // like any result.
    val result = try {
        (block as Function2<T, Continuation<R>, Any?>).invoke(receiver, scope)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }

    // If it suspends - we're fine, if it finished with a value -- resume immediately
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    // Completes the scope with the block's result. COMPLETING_WAITING_CHILDREN means child
    // coroutines are still running.
    val r = scope.makeCompletingOnce(result)
    return when {
        // The caller suspends, and the scope resumes it once the children finish.
        r === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
        // A failure of the block or of a child is rethrown to the caller.
        r is CompletedExceptionally -> throw r.cause
        else -> r.unboxState()
    }
}

/**
 * Like [invokeWithScope], but a timeout of [scope] itself is not rethrown;
 * the block's own result is used instead.
 */
internal fun <T, R> invokeWithScopeAndRecover(scope: ScopeCoroutine<R>, receiver: T, block: suspend (T) -> R): Any? {
    val result = try {
        (block as Function2<T, Continuation<R>, Any?>).invoke(receiver, scope)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }

    // If it suspends - we're fine, if it finished with a value -- resume immediately
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    // Same completion step as invokeWithScope.
    val r = scope.makeCompletingOnce(result)
    return when {
        r === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
        r is CompletedExceptionally -> {
            val cause = r.cause
            // Only a timeout raised for this very scope is recovered, and timeouts of other
            // coroutines propagate. If the block itself threw, its exception replaces the timeout.
            if (cause is TimeoutCancellationException && cause.coroutine === scope) {
                // Timeout of this scope -- return the block's own result
                when (result) {
                    is CompletedExceptionally -> throw result.cause
                    else -> result
                }
            } else {
                // Any other failure is rethrown
                throw cause
            }
        }
        else -> r.unboxState()
    }
}
