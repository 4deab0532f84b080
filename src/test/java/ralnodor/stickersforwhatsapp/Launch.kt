/*
 * Starts the app from its splash screen against local feed and GIF search servers, then follows
 * the splash into whatever activity it starts next. Before any activity is built, both server URLs
 * are written to the default shared preferences under the keys the feed fetcher and API client
 * read, so the order of those steps matters. At each stop, show() renders the activity's window
 * into a bitmap and writes it as a PNG. Both servers are stopped only after the app is.
 */
package ralnodor.stickersforwhatsapp

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.preference.PreferenceManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.stickers.RemoteStickerFetcher
import com.ixdarex.android.core.network.ApiClient
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ralnodor.stickersforwhatsapp.stubs.FeedServer
import ralnodor.stickersforwhatsapp.stubs.GifServer
import ralnodor.stickersforwhatsapp.views.splashactivity.SplashActivity

/**
 * The README's start: opens the app as a user does, with the stand-in feed and GIF search servers
 * on 127.0.0.1, prints each screen it passes and saves it as target/screen-<name>.png. Not a test
 * (Surefire skips it); run it with `mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class Launch {
    @Test
    fun start() {
        val feed = FeedServer().start()
        val gifs = GifServer().start()
        // commit() writes synchronously, so the URLs are stored before the splash activity is
        // created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(RemoteStickerFetcher.FEED_URL_KEY, feed.url + "/packs.json")
            .putString(ApiClient.API_BASE_KEY, gifs.url + "/").commit()
        println("Feed: ${feed.url}/packs.json, GIF search: ${gifs.url}/")

        // Called before any activity is built, so the first frames of the splash already follow
        // it.
        framesFollowTheClock()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        runFor(500)
        // A visible footer row means the splash is waiting for the terms to be accepted; tapping
        // hintText accepts them.
        val terms = splash.binding.footerRow.visibility == View.VISIBLE
        show("splash", splash, if (terms) "the terms, waiting for Agree" else "the loading animation")
        if (terms) splash.binding.hintText.performClick()
        // Leaves the splash time to finish and start its next activity.
        runFor(9_000)

        val next = shadowOf(splash).nextStartedActivity
        // The class comes from the component the splash put in its intent, so this builds
        // whichever screen it picked.
        val home = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next)
            .setup().get()
        // Lazy because rv_server appears only once the tab's fragment is in place; the wait checks
        // for the view before feedList is first read.
        val feedList by lazy { home.findViewById<RecyclerView>(R.id.rv_server) }
        waitFor { home.findViewById<View>(R.id.rv_server) != null &&
            (feedList.adapter?.itemCount ?: 0 > 0 || home.findViewById<View>(R.id.image_no_internet).isShown) }
        runFor(2_000)
        show("home", home, "the For You tab: " +
            if (feedList.isShown) "${feedList.adapter!!.itemCount} rows from the feed" else "no connection to the feed")
        stopApp()
        feed.stop()
        gifs.stop()
    }

    private fun show(name: String, activity: Activity, what: String) {
        val root = activity.window.decorView
        // 1080 by 1920 pixels is the 360dp by 640dp screen from the config at xxhdpi's factor of
        // 3.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        // Under the native graphics mode this draw produces real pixels in the bitmap.
        root.draw(Canvas(bitmap))
        val file = File("target/screen-$name.png")
        // The file path is relative to the working directory, and PNG ignores the quality value of
        // 100 since it is lossless.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${activity.javaClass.simpleName} shows $what -> $file")
    }
}
