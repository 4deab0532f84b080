/*
 * Checks seeding of the bundled packs from the app's assets. One seedSavedPacks run fills the
 * StickerBook with 29 packs, builds a pack's stickers, emojis and tray file name from the assets,
 * and copies its images into filesDir under the pack's identifier, compared byte for byte for one
 * sticker. A second run must leave a deleted pack deleted, so the seeding takes effect only once.
 */
package ralnodor.stickersforwhatsapp

import app.splash.SplashViewModel
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ralnodor.stickersforwhatsapp.wacode.StickerBook

@RunWith(RobolectricTestRunner::class)
class BundledPacksTest {
    /**
     * Stopping Koin and Timber lets the next test's application start them again.
     */
    @After
    fun tearDown() = stopApp()

    @Test
    fun theFirstStartSeedsTheBundledPacksOnce() {
        val app = RuntimeEnvironment.getApplication()
        val koin = GlobalContext.get()
        // runBlocking waits until seeding ends before the book is read.
        runBlocking { koin.get<SplashViewModel>().seedSavedPacks() }

        val book = koin.get<StickerBook>()
        assertEquals(29, book.allStickerPacks.size)
        val pack = book.getStickerPackById("bart_simpson")
        assertEquals("Bart Simpson", pack.name)
        assertEquals(listOf("sticker_1", "sticker_2", "sticker_3", "sticker_4"), pack.stickers.map { it.imageFileName })
        assertEquals(listOf("👍"), pack.stickers[2].emojis)
        assertEquals("sticker_1.webp", pack.trayImageFile)
        assertFalse(pack.premimmum)
        val copied = File(app.filesDir, "bart_simpson/sticker_3.webp")
        assertTrue(copied.readBytes().contentEquals(app.assets.open("bart_simpson/sticker_3.webp").readBytes()))

        // Later starts leave the book as the user keeps it.
        book.deleteStickerPackById("3")
        // If this second run seeded again, pack "3" would be back in the book.
        runBlocking { koin.get<SplashViewModel>().seedSavedPacks() }
        assertFalse(book.checkStickerPackIsSaved("3"))
    }
}
