/*
 * Runs DownloadingManager end to end against a local MockWebServer. Each test enqueues one
 * response, starts a pack download and waits for the listener's single terminal event. It then
 * checks that event, the manager's downloading flag, and what StickerBook and DataArchiver hold
 * afterwards. setUp must run first, because it starts the server and registers the listener that
 * writes "done id" or "failed id" into events. zip builds an in-memory archive from name/text
 * pairs, so each test decides exactly which files the pack contains.
 */
package ralnodor.stickersforwhatsapp

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ralnodor.stickersforwhatsapp.data.serverresponce.StickerPacks
import ralnodor.stickersforwhatsapp.manager.DownloadingManager
import ralnodor.stickersforwhatsapp.wacode.DataArchiver
import ralnodor.stickersforwhatsapp.wacode.StickerBook

@RunWith(RobolectricTestRunner::class)
class PackDownloadTest {
    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()
    private val events = ArrayList<String>()
    private lateinit var manager: DownloadingManager

    @Before
    fun setUp() {
        // Port 0 lets the OS pick a free port, and server.url later carries that port into every
        // pack URL.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        DownloadingManager.instance = null // it keeps the first app's context
        manager = GlobalContext.get().get()
        // Progress is ignored, so events only ever receives terminal outcomes. Asserting on the
        // whole list also catches a duplicate or a wrong-kind event for the same pack.
        manager.addListner(object : DownloadingManager.DownloadingListner {
            override fun onProgress(packId: String, progress: Long) {}
            override fun onDownloadingFailed(packId: String) { events.add("failed $packId") }
            override fun onDownloadindComplete(packId: String) { events.add("done $packId") }
        })
    }

    @After
    fun tearDown() {
        stopApp()
        server.shutdown()
    }

    /**
     * putNextEntry closes the previous entry and use closes the last one, so no closeEntry calls
     * are needed. Each text is written as UTF-8 bytes.
     */
    private fun zip(vararg files: Pair<String, String>): MockResponse {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            for ((name, text) in files) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(text.toByteArray())
            }
        }
        return MockResponse().setBody(Buffer().write(bytes.toByteArray()))
    }

    /**
     * MockWebServer serves queued responses in order whatever the path, so /id.zip only shapes the
     * URL the manager receives. The assert right after downloadFile requires the pack to be marked
     * as downloading before any network result arrives.
     */
    private fun download(id: String) {
        manager.downloadFile(StickerPacks(false, id, "Pack $id", server.url("/$id.zip").toString(), "Me", ArrayList()))
        assertTrue(manager.checkIsDownloadingOrNot(id))
        waitFor { events.size == 1 }
    }

    @Test
    fun aPackZipIsDownloadedExtractedAndSavedWithItsEmojis() {
        // The entries are out of order on purpose. A plain name sort gives cat_1, cat_10, cat_2,
        // but the expected order is cat_1, cat_2, cat_10, so sorting must be numeric. Only cat_10
        // gets emojis from the JSON, and after sorting it sits at index 2.
        server.enqueue(zip(
            "cat_2.webp" to "two", "cat_10.webp" to "ten", "cat_1.webp" to "one",
            "cats.json" to """{"stickers":[{"image_file":"cat_10.webp","emojis":["🐱","😺"]}]}"""
        ))
        download("cats")

        assertEquals(listOf("done cats"), events)
        assertFalse(manager.checkIsDownloadingOrNot("cats"))
        val pack = GlobalContext.get().get<StickerBook>().getStickerPackById("cats")
        assertEquals(listOf("cat_1", "cat_2", "cat_10"), pack.stickers.map { it.imageFileName })
        assertEquals(listOf("🐱", "😺"), pack.stickers[2].emojis)
        // The tray image is the first sticker after sorting, with its extension kept.
        assertEquals("cat_1.webp", pack.trayImageFile)
        // Reading "ten" from the file ties the sorted cat_10 entry to its own extracted bytes.
        assertEquals("ten", File(pack.stickers[2].uri.path!!).readText())
        // The downloaded archive is no longer in the pack folder once extraction finishes.
        assertFalse(File(app.filesDir, "cats/cats.zip").exists())
        assertEquals("cats", DataArchiver.readStickerBookJSON(app).single().identifier)
    }

    @Test
    fun aZipWithoutStickersIsReportedFailed() {
        // The archive holds no .webp entries, so nothing can become a sticker.
        server.enqueue(zip("readme.txt" to "no stickers here"))
        download("empty")

        assertEquals(listOf("failed empty"), events)
        assertFalse(manager.checkIsDownloadingOrNot("empty"))
        assertNull(GlobalContext.get().get<StickerBook>().getStickerPackById("empty"))
    }

    @Test
    fun aPackWithoutItsPremiumFlagIsReportedFailed() {
        server.enqueue(zip("dog_1.webp" to "one"))
        val pack = StickerPacks(false, "dogs", "Pack dogs", server.url("/dogs.zip").toString(), "Me", ArrayList())
        // The premium flag is nulled after construction. The zip holds a valid sticker, yet the
        // download still has to fail. download() is bypassed here because it asserts the
        // downloading flag before waiting.
        pack.pack_is_premium = null
        manager.downloadFile(pack)
        waitFor { events.size == 1 }

        assertEquals(listOf("failed dogs"), events)
        assertFalse(manager.checkIsDownloadingOrNot("dogs"))
        assertNull(GlobalContext.get().get<StickerBook>().getStickerPackById("dogs"))
    }

    @Test
    fun aServerErrorIsReportedFailed() {
        // An HTTP error must end in a failure event and clear the downloading flag, just like a
        // bad archive.
        server.enqueue(MockResponse().setResponseCode(404))
        download("missing")

        assertEquals(listOf("failed missing"), events)
        assertFalse(manager.checkIsDownloadingOrNot("missing"))
    }
}
