/*
 * Checks the remote feed path, where results arrive through LiveData that waitFor polls. In the
 * success test, StickerPackViewModel.loadStickerPacks requests /packs.json from the local server,
 * and the parsed category and pack fields are checked. The failure test checks the view model's
 * fixed error for a 404. It then drives RemoteStickerFetcher.fetchPacks directly to check three
 * distinct error texts: a 500, an empty pack list and unparsable JSON.
 */
package ralnodor.stickersforwhatsapp

import app.stickers.RemoteStickerFetcher
import app.viewmodel2.StickerPackViewModel
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ServerFeedTest {
    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server.servesTheFeed()
    }

    @After
    fun tearDown() {
        stopApp()
        server.shutdown()
    }

    @Test
    fun theFeedIsFetchedFromTheSetUrlAndParsed() {
        server.enqueue(MockResponse().setBody(
            """{"packs":[{"cat_name":"Cats","icon_url":"cdn.test/cats.webp","banner_url":"",
               "stickers_packs_list":[{"sticker_pack_id":"c1","sticker_pack_name":"Cat One","publisher":"Me",
               "sticker_pack_zip_url":"http://cdn.test/c1.zip","pack_is_premium":true,"stickers":["cdn.test/c1/1.webp"]}]}]}"""
        ))
        val viewModel = GlobalContext.get().get<StickerPackViewModel>()
        viewModel.loadStickerPacks(app)
        waitFor { viewModel.serverDataLiveData.value != null }

        assertEquals("/packs.json", server.takeRequest().path)
        // getPacksList(false) yields exactly the one category sent.
        val category = viewModel.serverDataLiveData.value!!.getPacksList(false).single()
        assertEquals("Cats", category.cat_name)
        assertEquals("https://cdn.test/cats.webp", category.icon_url)
        val pack = category.stickers_packs_list.single()
        assertEquals("Cat One", pack.sticker_pack_name)
        assertEquals("http://cdn.test/c1.zip", pack.sticker_pack_zip_url)
        assertEquals(listOf("https://cdn.test/c1/1.webp"), pack.stickers)
        assertTrue(pack.pack_is_premium)
    }

    @Test
    fun aFailingFeedReportsItsError() {
        val viewModel = GlobalContext.get().get<StickerPackViewModel>()
        server.enqueue(MockResponse().setResponseCode(404))
        viewModel.loadStickerPacks(app)
        waitFor { viewModel.errorLiveData.value != null }
        // The view model reports the fixed text IamFail, not the status code.
        assertEquals("IamFail", viewModel.errorLiveData.value)

        val fetcher = GlobalContext.get().get<RemoteStickerFetcher>()
        fun errorOf(response: MockResponse): String {
            // Clearing the error first lets waitFor tell a fresh error from the previous one,
            // since each call reuses the same LiveData.
            fetcher.errorLiveData.value = null
            server.enqueue(response)
            fetcher.fetchPacks()
            waitFor { fetcher.errorLiveData.value != null }
            return fetcher.errorLiveData.value!!
        }
        assertEquals("Failed to fetch data: 500", errorOf(MockResponse().setResponseCode(500)))
        // A well-formed body with an empty packs array counts as an error, separate from a parse
        // failure.
        assertEquals("No packs found in the response", errorOf(MockResponse().setBody("""{"packs":[]}""")))
        assertTrue(errorOf(MockResponse().setBody("{not json")).startsWith("Failed to parse raw JSON"))
    }
}
