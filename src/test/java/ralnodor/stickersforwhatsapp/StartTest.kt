/*
 * Times the splash screen on Robolectric's virtual clock. framesFollowTheClock is called before
 * the activity is built, so runFor advances frames and delayed work together. On a first start the
 * splash holds on the terms footer for at least 20 seconds and navigates only after hintText is
 * tapped. Once the install flag is set, it skips the terms and moves on between 7.9 and 8.1
 * seconds.
 */
package ralnodor.stickersforwhatsapp

import android.content.Intent
import android.view.View
import app.stickers.StickerController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ralnodor.stickersforwhatsapp.views.home.StickersMainActivity
import ralnodor.stickersforwhatsapp.views.splashactivity.SplashActivity
import ralnodor.stickersforwhatsapp.wacode.StickerBook

/** The app's start: the Application, then the splash, which shows the terms once and moves on. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @After
    fun tearDown() = stopApp()

    private fun openSplash(): SplashActivity {
        framesFollowTheClock()
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    @Test
    fun theFirstStartWaitsOnTheTermsAndAgreeingOpensTheHomeScreen() {
        val splash = openSplash()
        runFor(20_000)
        // After 20 seconds the terms footer has replaced the first row and nothing has been
        // started, so the splash is waiting on the user.
        assertEquals(View.VISIBLE, splash.binding.footerRow.visibility)
        assertEquals(View.GONE, splash.binding.firstRow.visibility)
        assertNull(shadowOf(splash).nextStartedActivity)

        splash.binding.hintText.performClick()
        runFor(8_000)
        val home = shadowOf(splash).nextStartedActivity
        assertEquals(StickersMainActivity::class.java.name, home.component!!.className)
        // CLEAR_TASK with NEW_TASK removes the splash from the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, home.flags)
        waitFor { GlobalContext.get().get<StickerBook>().checkStickerPackIsSaved("bart_simpson") } // seeded on a worker thread
        // Building home from that intent checks it starts once the seeded pack exists.
        Robolectric.buildActivity(StickersMainActivity::class.java, home).setup()
    }

    @Test
    fun aReturningUserIsMovedOnWithoutTheTerms() {
        GlobalContext.get().get<StickerController>().setInstallFlag() // agreed on an earlier start
        val splash = openSplash()
        // At 7.9 seconds nothing has started yet, and 0.2 seconds later home has. This pins the
        // hand-off between those two points.
        runFor(7_900)
        assertEquals(View.GONE, splash.binding.footerRow.visibility)
        assertNull(shadowOf(splash).nextStartedActivity)
        runFor(200)
        assertEquals(StickersMainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
