/*
 * Drives the home screen's "For you" feed, "Discover" list and search against a MockWebServer, one
 * server per test. Each test queues the responses the app will get, in order, and only then
 * launches home, so the first feed request already meets them. Tab fragments are reached through
 * the activity's adapter (0 is "For you", 1 is "Discover"), and the texts helper reads what is on
 * screen. The home screen's state is checked through the views, while the feed fetcher, sticker
 * book and downloader come straight from Koin or their singletons.
 */
package ralnodor.stickersforwhatsapp

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import app.home.server.ServerStickersFragment
import app.home.server.SavedStickerFragment
import app.stickers.RemoteStickerFetcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ralnodor.stickersforwhatsapp.data.serverresponce.Packs
import ralnodor.stickersforwhatsapp.data.serverresponce.StickerPacks
import ralnodor.stickersforwhatsapp.manager.DownloadingManager
import ralnodor.stickersforwhatsapp.views.home.StickersMainActivity
import ralnodor.stickersforwhatsapp.views.saveddetailactivity.StickerPackDetailsActivity
import ralnodor.stickersforwhatsapp.wacode.StickerBook

/** The home screen's two tabs, "For you" (the feed) and "Discover" (the saved packs), and its search. */
@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {
    /**
     * JUnit builds a fresh test instance per test, so every test gets its own server; queued
     * responses are served first in, first out.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        // Runs before every test body, so the enqueue calls inside the tests come after this call.
        server.servesTheFeed()
    }

    @After
    fun tearDown() {
        // The app is stopped before the server shuts down, so no screen is still running when its
        // server goes away.
        stopApp()
        server.shutdown()
    }

    /**
     * The 2000dp tall screen lets the RecyclerView lay out every feed row at once; rows it does
     * not lay out would be missing from texts().
     */
    @Test
    @Config(qualifiers = "h2000dp")
    fun forYouOffersARetryWhenTheFeedFailsAndShowsTheFeedOnRetry() {
        // The first feed request gets this 500, which brings up the retry title; the retry then
        // takes the FEED body queued next.
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setBody(FEED))
        val home = launchHome()
        val tab = home.adapter.getItem(0) as ServerStickersFragment
        // The list is only checked once the failure has put the retry title on screen.
        waitFor { tab.binding.titleText.isShown }
        assertEquals(View.GONE, tab.rvServer.visibility)
        assertTrue(tab.tvNoInternet.isShown)

        // Tapping the title is the retry; it consumes the second queued response.
        tab.binding.titleText.performClick()
        waitFor { tab.rvServer.isShown && tab.rvServer.adapter!!.itemCount > 0 }
        // Gives the freshly bound rows time to finish before their texts are read.
        runFor(500)
        assertTrue(!tab.binding.titleText.isShown && !tab.tvNoInternet.isShown)
        // The icon strip (categories with an icon), a row per category (Dogs as a large banner with
        // its text) and the small banners row (categories with a banner, not a large one).
        val shown = texts(tab.rvServer)
        // The list of texts seen is the failure message, so a miss shows what was on screen; "1
        // Packs" comes from Cats, the one category with a banner but no large banner.
        assertTrue(shown.toString(), shown.containsAll(listOf("Cats", "Cat One", "Dogs", "Woof", "Dog One", "1 Packs")))
        // The first child is the icon strip, and only Cats has a non-empty icon_url, so it holds
        // just "Cats"; empty TextViews are filtered out.
        assertEquals(listOf("Cats"), texts(tab.rvServer.getChildAt(0)).filter { it.isNotEmpty() })

        // Closed, the home screen no longer listens to the feed, however often it loaded it.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(home); callActivityOnStop(home); callActivityOnDestroy(home) }
        // The fetcher is taken from Koin's global container, and neither of its LiveData may still
        // have an observer.
        val feed = GlobalContext.get().get<RemoteStickerFetcher>()
        assertFalse(feed.packsLiveData.hasObservers() || feed.errorLiveData.hasObservers())
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun forYouShowsCategoriesWhoseFirstPackOrStickerIsMissing() {
        // Prepends "Soon", whose pack list is empty, and "Blank", whose only pack has no stickers,
        // then puts "Dog Zero" with no stickers ahead of "Dog One"; "Soon" should then read "0
        // Packs".
        server.enqueue(MockResponse().setBody(FEED.replace("""{"packs":[""", """{"packs":[
          {"cat_name":"Soon","icon_url":"","banner_url":"http://cdn.test/s.webp","stickers_packs_list":[]},
          {"cat_name":"Blank","icon_url":"","banner_url":"http://cdn.test/b.webp","stickers_packs_list":[
            {"sticker_pack_id":"b1","sticker_pack_name":"Blank One","stickers":[]}]},""")
            .replace("""{"sticker_pack_id":"d1",""", """{"sticker_pack_id":"d0","sticker_pack_name":"Dog Zero","stickers":[]},{"sticker_pack_id":"d1",""")))
        val home = launchHome()
        val tab = home.adapter.getItem(0) as ServerStickersFragment
        waitFor { tab.rvServer.isShown && tab.rvServer.adapter!!.itemCount > 0 }
        runFor(500)
        val shown = texts(tab.rvServer)
        assertTrue(shown.toString(), shown.containsAll(listOf("Soon", "0 Packs", "Blank", "1 Packs", "Cats", "Dog Zero")))
    }

    /**
     * Queues no feed; the Discover tab reads only the saved packs.
     */
    @Test
    fun discoverListsTheSavedPacksAndItsLabelAddsOneToWhatsApp() {
        val home = launchHome()
        home.binding.mainLayout.tabLayout.getTabAt(1)!!.select()
        runFor(500)
        val list = (home.adapter.getItem(1) as SavedStickerFragment).recyclerView!!
        // The list shows the sticker book's packs last first, so after reversing, saved[0] is the
        // first row.
        val saved = GlobalContext.get().get<StickerBook>().allStickerPacks.reversed()
        // Each row yields three texts, name, publisher and the "Add" label, so the first three
        // rows give nine texts.
        assertEquals(saved.take(3).flatMap { listOf(it.name, it.publisher, "Add") }, texts(list).take(9))
        val row = list.getChildAt(0)
        // Each seeded pack's row shows its first four stickers.
        val previews = listOf(R.id.singleStickerPackAvatar1, R.id.singleStickerPackAvatar2,
            R.id.singleStickerPackAvatar3, R.id.singleStickerPackAvatar4).map { row.findViewById<ImageView>(it) }
        // Previews load asynchronously and are only checked once all four slots hold bitmaps.
        waitFor { previews.all { it.drawable is BitmapDrawable } }

        // The label starts WhatsApp's enable-sticker-pack action for a result, carrying the pack's
        // id, the provider authority and its name.
        row.findViewById<View>(R.id.premiumLabel).performClick()
        val add = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.action)
        assertEquals(saved[0].identifier, add.getStringExtra("sticker_pack_id"))
        assertEquals("ralnodor.stickersforwhatsapp.stickercontentprovider", add.getStringExtra("sticker_pack_authority"))
        assertEquals(saved[0].name, add.getStringExtra("sticker_pack_name"))

        // The details screen is built by hand from the intent the row started, then checked for
        // the pack's name.
        row.findViewById<View>(R.id.click_container).performClick()
        val details = Robolectric.buildActivity(StickerPackDetailsActivity::class.java,
            shadowOf(home).nextStartedActivityForResult.intent).setup().get()
        runFor(100)
        assertEquals(saved[0].name, details.findViewById<TextView>(R.id.pack_name).text.toString())
    }

    @Test
    fun discoverDropsARowsPreviewsWhenANewPackOfThreeStickersTakesIt() {
        // This body answers the home screen's feed request; the zip queued later answers the
        // download.
        server.enqueue(MockResponse().setBody(FEED))
        DownloadingManager.instance = null // it keeps the first app's context
        val home = launchHome()
        home.binding.mainLayout.tabLayout.getTabAt(1)!!.select()
        runFor(500)
        val list = (home.adapter.getItem(1) as SavedStickerFragment).recyclerView!!
        fun previews() = listOf(R.id.singleStickerPackAvatar1, R.id.singleStickerPackAvatar2, R.id.singleStickerPackAvatar3,
            R.id.singleStickerPackAvatar4).map { list.getChildAt(0).findViewById<ImageView>(it).drawable }
        waitFor { previews().all { it is BitmapDrawable } }
        // The first row's bitmaps are kept so that a later row can be checked against them.
        val before = previews().map { (it as BitmapDrawable).bitmap }

        // A downloaded pack goes to the top of the list, into the first row.
        val zip = Buffer()
        // Builds the pack zip in memory from the files in stubs/feed/blue_shapes, leaving out
        // sticker_4.webp.
        ZipOutputStream(zip.outputStream()).use { z ->
            for (f in File("stubs/feed/blue_shapes").listFiles()!!.filter { it.name != "sticker_4.webp" }) {
                z.putNextEntry(ZipEntry(f.name)); z.write(f.readBytes())
            }
        }
        server.enqueue(MockResponse().setBody(zip))
        // The pack's URL points at this server, so the download takes the zip that is now next in
        // the queue.
        DownloadingManager.getObject(home).downloadFile(StickerPacks(false, "three", "Three", server.url("/three.zip").toString(), "Me", arrayListOf()))
        // The download is finished once the new pack's name is the first text in the list.
        waitFor { texts(list).firstOrNull() == "Three" }
        runFor(500)
        // A slot that the new pack leaves empty may hold no bitmap; the safe cast gives null,
        // which is never in before, so such slots pass.
        assertTrue(previews().none { (it as? BitmapDrawable)?.bitmap in before })
    }

    /**
     * Each tab keeps its own search list: typing hides that tab's main list and shows the matches,
     * and submitting opens the matches in the pack-list screen under the query as the title.
     */
    @Test
    fun searchNarrowsEachTabsListAndItsSubmitOpensTheMatches() {
        server.enqueue(MockResponse().setBody(FEED))
        val home = launchHome()
        val forYou = home.adapter.getItem(0) as ServerStickersFragment
        waitFor { forYou.rvServer.adapter!!.itemCount > 0 }
        shadowOf(home).clickMenuItem(R.id.search_button)
        // Passing false only changes the text, which narrows the list; the later true also
        // submits.
        home.searchView!!.setQuery("dog", false)
        runFor(100)
        assertEquals(listOf("Dog One"), texts(forYou.listSearch))
        assertEquals(View.GONE, forYou.rvServer.visibility)
        home.searchView!!.setQuery("dog", true)
        assertEquals(listOf("Dog One"), packsOpened(shadowOf(home).nextStartedActivity, "dog"))

        home.binding.mainLayout.tabLayout.getTabAt(1)!!.select()
        runFor(500)
        val discover = home.adapter.getItem(1) as SavedStickerFragment
        shadowOf(home).clickMenuItem(R.id.search_button)
        home.searchView!!.setQuery("simpson", false)
        runFor(100)
        // "simpson" matches two saved packs, expected in this order.
        assertEquals(listOf("Homer Simpson", "Bart Simpson"), texts(discover.listView))
        assertEquals(View.GONE, discover.recyclerView!!.visibility)
        home.searchView!!.setQuery("simpson", true)
        assertEquals(listOf("Homer Simpson", "Bart Simpson"), packsOpened(shadowOf(home).nextStartedActivity, "simpson"))
    }

    @Test
    fun searchStillNarrowsTheListOnceTheHomeScreenIsRecreated() {
        // Two feed bodies are queued because this test builds the home screen twice.
        server.enqueue(MockResponse().setBody(FEED))
        server.enqueue(MockResponse().setBody(FEED))
        // A rotation or a change of language builds the home screen again from its saved state.
        val first = launchHome()
        val state = Bundle()
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(first, state)
        // The new activity is built from the first one's intent and restored from its saved
        // Bundle, as the system does after a rotation.
        val home = Robolectric.buildActivity(StickersMainActivity::class.java, first.intent).setup(state).get()
        // Views are looked up by id on the new activity, whichever fragment instances hold them
        // after the restore.
        waitFor { home.findViewById<RecyclerView>(R.id.rv_server).adapter!!.itemCount > 0 }
        shadowOf(home).clickMenuItem(R.id.search_button)
        home.searchView!!.setQuery("dog", false)
        runFor(100)
        assertEquals(listOf("Dog One"), texts(home.findViewById(R.id.list_search)))
    }

    /** The packs the pack-list screen is opened with, read as that screen reads them. */
    private fun packsOpened(intent: Intent, title: String): List<String?> {
        // Both keys are string resources, so they are read through the application's resources
        // just as the app builds them.
        val app = RuntimeEnvironment.getApplication()
        val packs = intent.getBundleExtra(app.getString(R.string.data_bundle))!!
            .getSerializable(app.getString(R.string.data_packs)) as Packs
        // The opened pack-list screen is titled with the query, so cat_name must equal the search
        // text.
        assertEquals(title, packs.cat_name)
        return packs.stickers_packs_list.map { it.sticker_pack_name }
    }

    /**
     * Walks the tree depth first in child order and keeps only views on screen; for example, a row
     * showing name, publisher and "Add" gives those three strings, and empty texts are kept.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        /**
         * Two categories, each with one pack of four stickers: Cats has an icon and a small
         * banner, while Dogs has no icon and a large banner with the text "Woof".
         */
        val FEED = """{"packs":[
          {"cat_name":"Cats","icon_url":"http://cdn.test/cats.webp","banner_url":"http://cdn.test/cats_b.webp",
           "primary_text_banner":"","large_banner_with_items":false,"stickers_packs_list":[
            {"sticker_pack_id":"c1","sticker_pack_name":"Cat One","publisher":"Me","stickers_count":"4",
             "stickers":["cdn.test/1","cdn.test/2","cdn.test/3","cdn.test/4"]}]},
          {"cat_name":"Dogs","icon_url":"","banner_url":"http://cdn.test/dogs_b.webp","primary_text_banner":"Woof",
           "large_banner_with_items":true,"stickers_packs_list":[
            {"sticker_pack_id":"d1","sticker_pack_name":"Dog One","publisher":"Me","stickers_count":"4",
             "stickers":["cdn.test/1","cdn.test/2","cdn.test/3","cdn.test/4"]}]}]}"""
    }
}
