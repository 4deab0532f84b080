/*
 * Walks the app's pack screens in Robolectric against a local server that serves the feed in
 * stubs/feed. The dispatcher answers packs.json with the feed text, with {base} replaced by the
 * server's own URL. Any .zip request gets an archive zipped on the fly from the folder of that
 * name, other existing files are sent raw, and everything else gets a 404. Setting zipsFail sends
 * zip requests on to the later branches instead. Each test moves home → category list → pack
 * detail the way a user would, and opened builds every next screen from the intent the previous
 * one started.
 */
package ralnodor.stickersforwhatsapp

import android.app.Activity
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ralnodor.stickersforwhatsapp.manager.DownloadingManager
import ralnodor.stickersforwhatsapp.views.saveddetailactivity.StickerPackDetailsActivity
import ralnodor.stickersforwhatsapp.views.serverdetailactivity.ServerStickerPackDetailActivity
import ralnodor.stickersforwhatsapp.views.stickerpacklistactivity.StickerPackListActivity
import ralnodor.stickersforwhatsapp.wacode.StickerBook

@RunWith(RobolectricTestRunner::class)
class PackScreensTest {
    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()
    private var zipsFail = false

    /** The feed (stubs/feed) with its URLs on the local server; each pack's zip made from its folder. */
    @Before
    fun setUp() {
        val feed = File("stubs/feed")
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // drop(1) strips the leading slash, so "/blue_shapes.zip" becomes
                // "blue_shapes.zip" and folder becomes feed/blue_shapes.
                val path = request.path!!.drop(1)
                val folder = File(feed, path.removeSuffix(".zip"))
                return when {
                    path == "packs.json" ->
                        MockResponse().setBody(File(feed, path).readText().replace("{base}", server.url("").toString().trimEnd('/')))
                    // zipsFail is read on each request, so a test can flip it before opening a
                    // screen. A failing zip then falls through to the isFile check, which a folder
                    // does not pass, and ends in a 404.
                    path.endsWith(".zip") && !zipsFail -> MockResponse().setBody(Buffer().write(zip(folder)))
                    // For a non-zip path, folder is simply the requested file.
                    folder.isFile -> MockResponse().setBody(Buffer().write(folder.readBytes()))
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        server.servesTheFeed()
        DownloadingManager.instance = null // it keeps the first app's context
    }

    @After
    fun tearDown() {
        stopApp()
        server.shutdown()
    }

    /**
     * Entries are stored flat under their bare file names, with no folder prefix.
     */
    private fun zip(folder: File): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            for (file in folder.listFiles()!!) {
                zip.putNextEntry(ZipEntry(file.name))
                zip.write(file.readBytes())
            }
        }
        return bytes.toByteArray()
    }

    /**
     * Registering a com.whatsapp package makes code that checks for WhatsApp find it installed.
     */
    private fun installWhatsApp() =
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })

    /** Builds the screen the activity started last, as the framework would. */
    private fun <T : Activity> opened(from: Activity, screen: Class<T>): ActivityController<T> {
        // nextStartedActivity pops the intent. Checking the class name first makes a wrong
        // navigation fail here, not deep inside buildActivity.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent.component?.className)
        // Building with the captured intent keeps its extras, and runFor(100) lets posted work
        // finish before the test touches views.
        return Robolectric.buildActivity(screen, intent).setup().also { runFor(100) }
    }

    /** The home screen's "For you" tab, once the feed shows, then a category's "see all". */
    private fun openCategory(): StickerPackListActivity {
        val home = launchHome()
        // more_layout only appears once the feed has loaded and rendered, so the click must wait
        // for it.
        waitFor { home.findViewById<View>(R.id.more_layout) != null }
        home.findViewById<View>(R.id.more_layout).performClick()
        return opened(home, StickerPackListActivity::class.java).get()
    }

    /** The request the activity made last, taken off both of Robolectric's lists. */
    private fun lastRequest(from: Activity) = shadowOf(from).nextStartedActivityForResult.also { shadowOf(from).nextStartedActivity }

    /**
     * childCount counts only attached views, not adapter items, and views without tv_name are not
     * treated as pack rows.
     */
    private fun rows(list: StickerPackListActivity): List<View> {
        val recycler = list.binding.recyclerView
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .filter { it.findViewById<View>(R.id.tv_name) != null }
    }

    private fun openServerPack(list: StickerPackListActivity, name: String): ActivityController<ServerStickerPackDetailActivity> {
        rows(list).first { it.findViewById<TextView>(R.id.tv_name).text == name }
            .findViewById<View>(R.id.ll_clickevent).performClick()
        return opened(list, ServerStickerPackDetailActivity::class.java)
    }

    /**
     * Both stub packs hold four stickers, so a hidden progress layout plus four grid cells marks a
     * finished download.
     */
    private fun downloaded(detail: ServerStickerPackDetailActivity) =
        waitFor { detail.binding.downloadingLayout.visibility == View.GONE && detail.recyclerView!!.childCount == 4 }

    @Test
    fun aCategoryOpensItsPacks() {
        val list = openCategory()

        // The toolbar title is the category name from the stub feed.
        assertEquals("Shapes", list.supportActionBar!!.title)
        assertEquals(listOf("Blue Shapes", "Green Shapes"), rows(list).map { it.findViewById<TextView>(R.id.tv_name).text.toString() })
    }

    @Test
    fun aServerPackIsDownloadedShownAndEnlarged() {
        val detail = openServerPack(openCategory(), "Blue Shapes").get()
        downloaded(detail)
        val pack = GlobalContext.get().get<StickerBook>().getStickerPackById("blue_shapes")
        // Sticker names come back without extensions and in numeric order.
        assertEquals(listOf("sticker_1", "sticker_2", "sticker_3", "sticker_4"), pack.stickers.map { it.imageFileName })
        assertEquals(View.VISIBLE, detail.binding.coordinatorLayout.visibility)

        // Tapping the second sticker shows the enlarged preview and makes that cell INVISIBLE, so
        // it keeps its space. Tapping the preview hides it again.
        detail.recyclerView!!.getChildAt(1).performClick()
        runFor(100)
        assertEquals(View.VISIBLE, detail.binding.stickerPreview.visibility)
        assertEquals(View.INVISIBLE, detail.recyclerView!!.getChildAt(1).visibility)
        detail.binding.stickerPreview.performClick()
        assertEquals(View.GONE, detail.binding.stickerPreview.visibility)
    }

    @Test
    fun aFailingDownloadShowsTheFailure() {
        // Every zip request now returns 404, so the detail screen's download fails.
        zipsFail = true
        val detail = openServerPack(openCategory(), "Blue Shapes").get()

        waitFor { detail.downloadingText!!.text == "Download Failed.." }
        // On failure the progress animation is hidden and the pack is never saved.
        assertEquals(View.GONE, detail.progressAnimation!!.visibility)
        assertFalse(GlobalContext.get().get<StickerBook>().checkStickerPackIsSaved("blue_shapes"))
    }

    @Test
    fun theAddButtonAsksWhatsAppToAddThePackUntilItHoldsIt() {
        installWhatsApp()
        val screen = openServerPack(openCategory(), "Blue Shapes")
        val detail = screen.get()
        downloaded(detail)

        // The add button starts WhatsApp's ENABLE_STICKER_PACK request with code 200. It carries
        // the pack id, this app's provider authority and the pack name.
        detail.binding.addPackButton.performClick()
        val request = lastRequest(detail)
        assertEquals(200, request.requestCode)
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", request.intent.action)
        assertEquals("blue_shapes", request.intent.getStringExtra("sticker_pack_id"))
        assertEquals("ralnodor.stickersforwhatsapp.stickercontentprovider", request.intent.getStringExtra("sticker_pack_authority"))
        assertEquals("Blue Shapes", request.intent.getStringExtra("sticker_pack_name"))

        // WhatsApp now holds the pack: its whitelist provider answers so.
        Robolectric.buildContentProvider(StickerProviderTest.WhitelistProvider::class.java)
            .create("com.whatsapp.provider.sticker_whitelist_check")
        // The result is delivered as if WhatsApp returned, and pause/resume makes the screen
        // refresh its state. It then shows addedLayout, and a second tap only toasts
        // already_addedd without starting anything.
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, null)
        screen.pause().resume()
        assertEquals(View.VISIBLE, detail.binding.addedLayout.visibility)
        detail.binding.addPackButton.performClick()
        assertNull(shadowOf(detail).nextStartedActivity)
        assertEquals(app.getString(R.string.already_addedd), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aLockedPremiumPackIsHandedBackToItsListToUnlockAndAdd() {
        val list = openCategory()
        val detail = openServerPack(list, "Green Shapes").get()
        downloaded(detail)
        // Green Shapes is a locked premium pack, so the button offers premium instead of adding.
        assertEquals("Premium Stickers", detail.binding.addPackButton.text)

        // The detail screen does not unlock the pack itself. It finishes with RESULT_OK, and its
        // result intent is handed to the list by hand, as the framework would.
        detail.binding.addPackButton.performClick()
        assertTrue(detail.isFinishing)
        val back = shadowOf(detail).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        shadowOf(list).receiveResult(detail.intent, Activity.RESULT_OK, back)
        val dialog = ShadowDialog.getLatestDialog()
        // Confirming in the list's dialog clears the pack's premium flag and starts the WhatsApp
        // add request from the list.
        dialog.findViewById<View>(R.id.tv_dowload).performClick()

        assertFalse(GlobalContext.get().get<StickerBook>().getStickerPackById("green_shapes").premimmum)
        val request = shadowOf(list).nextStartedActivityForResult
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", request.intent.action)
        assertEquals("green_shapes", request.intent.getStringExtra("sticker_pack_id"))
    }

    @Test
    fun withInterstitialsOnAndNoAdReadyALockedPackIsStillUnlockedAndAdded() {
        // The bundled remote config defaults are read, interstitialEnable is switched on, and each
        // value is set back as its JSON text. The premium flow then reruns, and it must still
        // unlock and add even with no ad loaded.
        val defaults = JsonParser.parseString(app.assets.open("remote_config_defaults.json").reader().readText()).asJsonObject
        defaults.getAsJsonObject("new_sticker_pack_list_activity_ads_setting").addProperty("interstitialEnable", true)
        GlobalContext.get().get<FirebaseRemoteConfig>().setDefaultsAsync(defaults.entrySet().associate { it.key to it.value.toString() })
        aLockedPremiumPackIsHandedBackToItsListToUnlockAndAdd()
    }

    @Test
    fun theRatingDialogShowsOnEveryFifthAddUntilTheUserRates() {
        installWhatsApp()
        val detail = openServerPack(openCategory(), "Blue Shapes").get()
        downloaded(detail)
        detail.binding.addPackButton.performClick()
        val request = shadowOf(detail).nextStartedActivityForResult.intent
        // The same add result is delivered again. The helper reports true only if a new dialog
        // replaced the previous latest one and holds a ratingBar_msg view.
        fun ratingAfterAdd(): Boolean {
            val before = ShadowDialog.getLatestDialog()
            shadowOf(detail).receiveResult(request, Activity.RESULT_OK, null)
            val latest = ShadowDialog.getLatestDialog()
            return latest !== before && latest.findViewById<View>(R.id.ratingBar_msg) != null
        }
        // Adds 1 and 6 prompt and adds 2–5 do not, so the prompt recurs every fifth add after the
        // first.
        assertEquals(listOf(true, false, false, false, false, true), (1..6).map { ratingAfterAdd() })

        val rating = ShadowDialog.getLatestDialog()
        // Setting any rating closes the dialog, and the next five adds raise no prompt at all.
        rating.findViewById<android.widget.RatingBar>(R.id.ratingBar_msg).rating = 3f
        assertFalse(rating.isShowing)
        assertFalse((1..5).map { ratingAfterAdd() }.any { it })
    }

    @Test
    fun aSavedPackOpensIsAddedEnlargedAndDeletedFromTheMenu() {
        installWhatsApp()
        val home = launchHome()
        // The second tab lists saved packs. The card's name is read from click_container's parent
        // to compare with the detail screen.
        home.binding.mainLayout.tabLayout.getTabAt(1)!!.select()
        waitFor { home.findViewById<View>(R.id.click_container) != null }
        val name = (home.findViewById<View>(R.id.click_container).parent as View)
            .findViewById<TextView>(R.id.singleStickerPackName).text.toString()
        home.findViewById<View>(R.id.click_container).performClick()
        val detail = opened(home, StickerPackDetailsActivity::class.java).get()
        // The detail screen receives the pack id in the share_id extra.
        val id = detail.intent.getStringExtra(app.getString(R.string.share_id))!!
        val book = GlobalContext.get().get<StickerBook>()
        assertEquals(name, detail.findViewById<TextView>(R.id.pack_name).text.toString())
        val grid = detail.findViewById<RecyclerView>(R.id.sticker_list)
        // The grid fills asynchronously, so the test waits for one cell per sticker in the book's
        // copy of the pack.
        waitFor { grid.childCount == book.getStickerPackById(id).stickers.size }
        grid.getChildAt(0).performClick()
        waitFor { detail.binding.imageList.visibility == View.VISIBLE } // decoded on a worker thread
        assertEquals(View.VISIBLE, detail.binding.imageList.visibility)

        // The saved-pack screen sends the same add request code and extras as the server-pack
        // screen.
        detail.findViewById<View>(R.id.add_to_whatsapp_button).performClick()
        val request = lastRequest(detail)
        assertEquals(200, request.requestCode)
        assertEquals(id, request.intent.getStringExtra("sticker_pack_id"))
        assertEquals("ralnodor.stickersforwhatsapp.stickercontentprovider", request.intent.getStringExtra("sticker_pack_authority"))

        // Deleting from the menu needs the alert's positive button. After that the screen
        // finishes, the pack leaves the book and its folder under filesDir is removed.
        shadowOf(detail).clickMenuItem(R.id.delete_pack)
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        runFor(100)

        assertTrue(detail.isFinishing)
        assertNull(book.getStickerPackById(id))
        assertFalse(File(app.filesDir, id).exists())
    }
}
