/*
 * Checks that StickerController edits and deletes survive a reload. Three asset packs are stored,
 * pack 3 is renamed and pack 6 is deleted. ownAndServePacks must then list 7 before 3 on every
 * call. After initStickerBook, both the shared StickerBook and a fresh StickerBook(app) must show
 * 3 then 7 with the new name and publisher, and pack 6's folder must be gone.
 */
package ralnodor.stickersforwhatsapp

import app.stickers.StickerController
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ralnodor.stickersforwhatsapp.wacode.StickerBook

@RunWith(RobolectricTestRunner::class)
class StickerBookTest {
    @After
    fun tearDown() = stopApp()

    @Test
    fun theBookKeepsAnEditAndADeleteAcrossAReload() {
        val app = RuntimeEnvironment.getApplication()
        val controller = GlobalContext.get().get<StickerController>()
        for (id in listOf("3", "6", "7")) controller.storeStickerFromAsset(id, "Pack $id")

        controller.editPackInfo("3", "Happy Dog", "Me")
        controller.deletePack("6")
        // newest first, however often it is asked
        assertEquals(listOf("7", "3"), controller.ownAndServePacks.map { it.identifier })
        // Asking twice shows that producing newest-first order does not reverse the stored list in
        // place.
        assertEquals(listOf("7", "3"), controller.ownAndServePacks.map { it.identifier })

        controller.initStickerBook()
        // A new StickerBook built from the application can only see what was written to storage,
        // not what sits in memory.
        val reloaded = StickerBook(app)
        for (book in listOf(GlobalContext.get().get<StickerBook>(), reloaded)) {
            // The book itself keeps insertion order, 3 then 7, unlike the controller's
            // newest-first view.
            assertEquals(listOf("3", "7"), book.allStickerPacks.map { it.identifier })
            assertEquals("Happy Dog", book.getStickerPackById("3").name)
            assertEquals("Me", book.getStickerPackById("3").publisher)
        }
        assertFalse(File(app.filesDir, "6").exists())
    }
}
