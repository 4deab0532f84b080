/*
 * Forwards Timber log calls to logcat with a "mylog: " prefix and, when a tag is present, to the
 * analytics object of the StickerController resolved from Koin. The tag serves as both the event
 * name and the bundle key, and the prefixed message is the value.
 */
package ralnodor.stickersforwhatsapp.utils

import android.os.Bundle
import android.util.Log
import app.stickers.StickerController
import org.koin.core.component.KoinComponent
import timber.log.Timber

class AnalyticsLogTree : Timber.Tree(), KoinComponent {

    // Koin is taken when the tree is created; the controller is resolved on first use.
    private val analyticsLazy = getKoin().let { koin ->
        lazy<StickerController> { koin.get(StickerController::class, null, null) }
    }

    /**
     * Any failure, including resolving the controller, is swallowed, so a log call never throws
     * from here.
     */
    private fun logFirebaseEvent(key: String, value: String) {
        try {
            val bundle = Bundle()
            bundle.putString(key, value)
            analyticsLazy.value.analytics.logEvent(key, bundle)
        } catch (e: Exception) {
            // Do nothing
        }
    }

    /**
     * Priorities other than the five listed, such as Log.ASSERT, skip logcat but still reach
     * analytics. A null tag skips only the analytics step.
     */
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val msg = "mylog: $message"
        when (priority) {
            Log.ERROR -> Log.e(tag, msg, t)
            Log.WARN -> Log.w(tag, msg, t)
            Log.INFO -> Log.i(tag, msg, t)
            Log.DEBUG -> Log.d(tag, msg, t)
            Log.VERBOSE -> Log.v(tag, msg, t)
        }
        tag?.let { logFirebaseEvent(it, msg) }
    }
}
