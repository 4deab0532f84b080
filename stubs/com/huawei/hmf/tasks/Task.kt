// Stand-in for Huawei's task API (com.huawei.hmf.tasks, not served) as the ML Kit stand-in uses
// it: a task that already holds its result and hands it to each success listener on the main thread.
package com.huawei.hmf.tasks

import android.os.Handler
import android.os.Looper

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}

class Task<T>(private val result: T) {
    private val main = Handler(Looper.getMainLooper())

    fun addOnSuccessListener(listener: OnSuccessListener<T>): Task<T> {
        main.post { listener.onSuccess(result) }
        return this
    }

    /** The task never fails, so a failure listener is never called. */
    fun addOnFailureListener(listener: OnFailureListener): Task<T> = this
}
