package ralnodor.stickersforwhatsapp

import android.os.Looper
import android.preference.PreferenceManager
import app.stickers.RemoteStickerFetcher
import app.stickers.StickerController
import okhttp3.mockwebserver.MockWebServer
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import ralnodor.stickersforwhatsapp.views.home.StickersMainActivity
import ralnodor.stickersforwhatsapp.views.splashactivity.SplashActivity
import timber.log.Timber
import java.net.InetAddress
import java.time.Duration

/** Runs the main looper until the condition holds (work done on other threads posts back to it). */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Lets the app's clock run on, drawing frames on the way. */
fun runFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/**
 * Frames wait for the clock, as on a device. Robolectric otherwise runs a view animation's frames
 * one after another at once, and the home screen's tutorial border pulses forever.
 */
fun framesFollowTheClock() = ShadowChoreographer.setPaused(true)

/** Opens the app as a user does on the first start: the splash, "agree", then the home screen. */
fun launchHome(): StickersMainActivity {
    framesFollowTheClock()
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    runFor(100)
    splash.binding.hintText.performClick()
    runFor(9_000)
    // On a device the splash's seconds outlast the seeding of the bundled packs on a worker thread.
    waitFor { GlobalContext.get().get<StickerController>().getBooleanPref("check_for_saved_packs") }
    val home = shadowOf(splash).nextStartedActivity
    check(home.component?.className == StickersMainActivity::class.java.name) { "splash opened $home" }
    val activity = Robolectric.buildActivity(StickersMainActivity::class.java, home).setup().get()
    runFor(100)
    return activity
}

/** Starts the server on this machine and points the feed setting at its /packs.json. */
fun MockWebServer.servesTheFeed() {
    start(InetAddress.getByName("127.0.0.1"), 0)
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString(RemoteStickerFetcher.FEED_URL_KEY, url("/packs.json").toString()).commit()
}

/** Undoes what StickerApplication.onCreate started. */
fun stopApp() {
    stopKoin()
    Timber.uprootAll()
}
