package app.analytics

import timber.log.Timber

/**
 * The app's log: plain messages go to Timber untagged; an event is a Timber log tagged with the
 * event's name, which AnalyticsLogTree also sends to FirebaseAnalytics.
 */
object Analytics {

    /** One named event; each member logs its message under the event's name. */
    class Event(private val name: String) {
        fun log(message: String) = Timber.tag(name).i(message)
        fun message(message: String) = log(message)
        fun send(message: String) = log(message)
        fun info(message: String) = log(message)
        fun track(message: String) = log(message)
        fun setMessage(message: String) = log(message)
        fun setDescription(message: String) = log(message)
        fun setLabel(message: String) = log(message)
    }

    @JvmStatic
    fun event(name: String) = Event(name)

    @JvmStatic
    fun tag(name: String) = Event(name)

    @JvmStatic
    fun logEvent(name: String) = Event(name)

    @JvmStatic
    fun log(message: String) = Timber.d(message)

    @JvmStatic
    fun debug(message: String) = Timber.d(message)

    @JvmStatic
    fun logError(message: String) = Timber.e(message)

    @JvmStatic
    fun logError(t: Throwable) = Timber.e(t)

    @JvmStatic
    fun logException(t: Throwable) = Timber.e(t)
}
