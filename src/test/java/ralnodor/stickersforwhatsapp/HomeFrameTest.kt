package ralnodor.stickersforwhatsapp

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.ListView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.zeugmasolutions.localehelper.LocaleHelper
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowView
import ralnodor.stickersforwhatsapp.views.home.StickersMainActivity
import ralnodor.stickersforwhatsapp.views.howtousestickers.UseStickersActivity
import ralnodor.stickersforwhatsapp.wacode.TinyDB

/** The home screen's frame: the drawer's entries and the language they switch to. */
@RunWith(RobolectricTestRunner::class)
class HomeFrameTest {
    @After
    fun tearDown() = stopApp()

    /** Taps a drawer entry as the user does (the drawer opened without its slide) and returns what it started. */
    private fun StickersMainActivity.pick(id: Int): Intent? {
        findViewById<DrawerLayout>(R.id.stickers_main_drawer).openDrawer(GravityCompat.START, false)
        binding.navigationView.menu.performIdentifierAction(id, 0)
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun theDrawersEntriesStartWhatTheyName() {
        val home = launchHome()
        val store = "https://play.google.com/store/apps/details?id=ralnodor.stickersforwhatsapp"
        val share = home.pick(R.id.nav_share)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT)!!.lines().last())
        assertEquals(store, home.pick(R.id.nav_rate_us)!!.dataString)
        assertEquals("https://privacy.example/privacy-policy.html", home.pick(R.id.nav_policy)!!.dataString)
        val howTo = home.pick(R.id.nav_use_stickers)!!
        assertEquals(UseStickersActivity::class.java.name, howTo.component!!.className)
        Robolectric.buildActivity(UseStickersActivity::class.java, howTo).setup()

        assertNull(home.pick(R.id.nav_tutorial))
        assertEquals(View.VISIBLE, home.binding.mainLayout.tutorialLayout.visibility)
        home.onBackPressed()
        assertEquals(View.GONE, home.binding.mainLayout.tutorialLayout.visibility)

        // Privacy choices: the consent callbacks the Application registered put the entry in; the
        // consent stand-in needs no privacy options, so it stays hidden.
        val menu = home.binding.navigationView.menu
        assertFalse(menu.findItem(1483800577).isVisible)
        assertFalse(menu.findItem(R.id.nav_mediation_debugger).isVisible)

        home.binding.headerText.performClick()
        assertEquals(home.getString(R.string.free_app_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun theLanguageDialogChangesTheLocale() {
        // Robolectric rebuilds the screen with frames that run at once: view animations run only
        // while drawn (as on a device), and the splash's endless one is off.
        ShadowView.setUseRealViewAnimations(true)
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val home = launchHome()
        home.pick(R.id.nav_language)
        runFor(100)
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<ListView>(R.id.list)
        assertEquals("العربية", list.adapter.getItem(2))
        shadowOf(list).performItemClick(2)
        ShadowChoreographer.setPaused(false)
        runFor(100) // the frame already waiting for the clock
        dialog.findViewById<View>(R.id.nav_exit).performClick()
        runFor(100)

        assertEquals(2, TinyDB.getInstance(home).getInt("langValue"))
        assertEquals(Locale("ar"), LocaleHelper.getLocale(home))
        val shown = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
            .filterIsInstance<StickersMainActivity>().single()
        assertEquals(Locale("ar"), shown.resources.configuration.locales[0])
        assertEquals(View.LAYOUT_DIRECTION_RTL, shown.binding.mainLayout.toolbar.layoutDirection)
    }
}
