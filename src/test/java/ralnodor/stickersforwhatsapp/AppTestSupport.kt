package ralnodor.stickersforwhatsapp

import android.os.Looper
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import timber.log.Timber

/** Runs the main looper until the condition holds (work done on other threads posts back to it). */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Undoes what StickerApplication.onCreate started. */
fun stopApp() {
    stopKoin()
    Timber.uprootAll()
}
