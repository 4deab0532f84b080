/*
 * Runs the web GIF search from a new pack's editor against local HTTP servers: the API base
 * setting is pointed at a GifServer stub or a MockWebServer, a query is typed on the search entry
 * screen, and the results screen's list is polled as pages arrive. The tests cover the first page
 * with its related searches and a further page on scroll, the error row when a request fails, a
 * failed page that loads on a later scroll, and a chosen GIF's frame reaching the crop screen with
 * the result passed back up. tearDown stops the app and both servers.
 */
package ralnodor.stickersforwhatsapp

import android.app.Activity
import android.content.Intent
import android.content.pm.Signature
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.ixdarex.android.core.network.ApiClient
import com.ixdarex.android.demo.search.activity.SearchActivity
import com.ixdarex.android.demo.search.activity.TenderMainActivity
import java.net.InetAddress
import java.net.URL
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.QueueDispatcher
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ralnodor.stickersforwhatsapp.stubs.FeedServer
import ralnodor.stickersforwhatsapp.stubs.GifServer
import ralnodor.stickersforwhatsapp.views.createnewstickersactivity.CreateNewPackActivity
import ralnodor.stickersforwhatsapp.views.createstickersactivity.CreateStickersActivity
import ralnodor.stickersforwhatsapp.views.cropimageactivity.CropImageActivity
import ralnodor.stickersforwhatsapp.views.showcreateownpackactivity.ShowCreateStickerPackActivity

@RunWith(RobolectricTestRunner::class)
class GifSearchTest {
    /**
     * Started only by tests that use the stub; tearDown stops it when set.
     */
    private var gifs: FeedServer? = null
    /**
     * Some tests start this server and some only use it as a proxy; shutdown runs after each test.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() {
        stopApp()
        gifs?.stop()
        server.shutdown()
    }

    /**
     * Takes the next started intent, asserts it opens the expected class, then builds and sets
     * that activity up, so a wrong screen fails at once.
     */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Home → create → a new pack's form → its editor → the first slot → "web" → the query: the results screen. */
    private fun searchFromEditor(apiBase: String, query: String): Pair<TenderMainActivity, SearchActivity> {
        val home = launchHome()
        // Written before the search screens are built, so their requests go to the local server.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString(ApiClient.API_BASE_KEY, apiBase).commit()
        home.binding.mainLayout.lvFabMain.performClick()
        val form = next(next(home, ShowCreateStickerPackActivity::class.java), CreateNewPackActivity::class.java)
        form.binding.packNameInput.setText("Cats")
        form.binding.publisherInput.setText("Me")
        form.binding.createButton.performClick()
        // The create click starts the editor after posted work, so this polls until an activity is
        // started.
        waitFor { shadowOf(form).peekNextStartedActivity() != null }
        val editor = next(form, CreateStickersActivity::class.java)
        runFor(100)
        editor.binding.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<View>(R.id.sticker_container).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
        val tender = next(editor, TenderMainActivity::class.java)
        tender.findViewById<EditText>(R.id.tender_query).setText(query)
        tender.findViewById<View>(R.id.tender_search).performClick()
        // Both screens are returned: the entry screen gets the final result in the frame test.
        return tender to next(tender, SearchActivity::class.java)
    }

    private fun SearchActivity.results() = findViewById<RecyclerView>(com.ixdarex.android.demo.search.R.id.c)

    @Test
    fun aSearchListsTheServersGifsAndPagesOnScroll() {
        gifs = GifServer().start()
        val (_, search) = searchFromEditor(gifs!!.url + "/", "red blue green purple yellow")
        val list = search.results()
        // One header row above the first page of 18 GIFs.
        waitFor { list.adapter!!.itemCount == 1 + 18 }
        runFor(100)
        // Above them, the related searches: the other words of the GIFs found.
        waitFor { ((list.findViewHolderForAdapterPosition(0)?.itemView as? ViewGroup)?.getChildAt(0) as? ViewGroup)?.childCount == 4 }
        // A long scroll reaches the end of the list, which asks for the next page.
        list.scrollBy(0, 100_000)
        // The next page adds two GIFs, for 20 in total.
        waitFor { list.adapter!!.itemCount == 1 + 20 }
    }

    @Test
    fun aFailingSearchShowsTheErrorRow() {
        // With nothing queued, fail-fast makes the server answer each request with an error rather
        // than wait.
        server.dispatcher = QueueDispatcher().apply { setFailFast(true) }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val (_, search) = searchFromEditor(server.url("/").toString(), "cat")
        val list = search.results()
        // Two rows: the header and the error row.
        waitFor { list.adapter!!.itemCount == 2 }
        runFor(100)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView as TextView
        assertEquals(search.getString(R.string.gif_load_error), row.text)
    }

    @Test
    fun aPageThatFailedLoadsOnALaterScroll() {
        gifs = GifServer().start()
        var failed = false
        server.dispatcher = object : Dispatcher() {
            // The first request whose path has pos=18 gets a 500; every other request is answered
            // with the stub's body for the same path.
            override fun dispatch(request: RecordedRequest) =
                if ("pos=18" in request.path!! && !failed) MockResponse().setResponseCode(500).also { failed = true }
                else MockResponse().setBody(URL(gifs!!.url + request.path).readText())
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val (_, search) = searchFromEditor(server.url("/").toString(), "red blue green purple yellow")
        val list = search.results()
        waitFor { list.adapter!!.itemCount == 1 + 18 }
        runFor(100)
        // Scrolling up one pixel and then to the end on each poll asks again for the page that
        // failed.
        waitFor { list.scrollBy(0, -1); list.scrollBy(0, 100_000); list.adapter!!.itemCount == 1 + 20 }
        // Confirms the failure really happened before the page loaded.
        assertTrue(failed)
    }

    @Test
    fun aChosenGifsFrameReachesTheCropScreen() {
        gifs = GifServer().start()
        val (tender, search) = searchFromEditor(gifs!!.url + "/", "cat")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("30820122"))
        val list = search.results()
        waitFor { list.adapter!!.itemCount == 1 + 5 }
        runFor(100)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        runFor(100)
        // The dialog for the chosen GIF is a fragment tagged "Name".
        val dialog = search.supportFragmentManager.findFragmentByTag("Name")!!
        val useFrame = dialog.requireView().findViewById<View>(R.id.gif_use_frame)
        // The button is enabled only once the frame is ready, so this polls for it.
        waitFor { useFrame.isEnabled }
        useFrame.performClick()
        val crop = shadowOf(search).nextStartedActivityForResult
        assertEquals(CropImageActivity::class.java.name, crop.intent.component?.className)
        val cropView = Robolectric.buildActivity(CropImageActivity::class.java, crop.intent).setup().get().cropView!!
        waitFor { cropView.sWidth > 0 }
        // The crop view's source is the chosen GIF's frame, 60x80 pixels.
        assertEquals(60 to 80, cropView.sWidth to cropView.sHeight)

        // Once add-text saved the sticker, the crop screen's result goes back up towards the editor.
        shadowOf(search).receiveResult(crop.intent, Activity.RESULT_OK, Intent())
        shadowOf(tender).receiveResult(search.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        assertEquals(Activity.RESULT_OK, shadowOf(tender).resultCode)
        assertTrue(tender.isFinishing)
    }
}
