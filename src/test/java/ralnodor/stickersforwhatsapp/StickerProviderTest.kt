/*
 * Reads the app's sticker content provider the way WhatsApp does, through the application's
 * ContentResolver. It covers metadata for all packs and for one pack, the sticker rows with
 * emojis, and a raw file under stickers_asset. WhitelistProvider answers every query with one row
 * whose result column is 1. It lets the second test show that WhitelistCheck.isWhitelisted is true
 * only once com.whatsapp is installed and a provider answers at WhatsApp's whitelist authority.
 * PackScreensTest registers the same provider.
 */
package ralnodor.stickersforwhatsapp

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import app.stickers.StickerController
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ralnodor.stickersforwhatsapp.wacode.WhitelistCheck

@RunWith(RobolectricTestRunner::class)
class StickerProviderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val base = "content://ralnodor.stickersforwhatsapp.stickercontentprovider"

    @After
    fun tearDown() = stopApp()

    /**
     * The !! fails the test at once if the provider returns no cursor.
     */
    private fun query(path: String): Cursor = app.contentResolver.query(Uri.parse("$base/$path"), null, null, null, null)!!

    /**
     * getColumnIndexOrThrow turns a wrong column name into an exception instead of a read at index
     * -1.
     */
    private fun Cursor.text(column: String) = getString(getColumnIndexOrThrow(column))

    @Test
    fun whatsAppReadsASavedPackAndItsFiles() {
        GlobalContext.get().get<StickerController>().storeStickerFromAsset("3", "Funny Dog")

        // Only one pack is stored, so the metadata list has one row.
        query("metadata").use { assertEquals(1, it.count) }
        query("metadata/3").use {
            assertTrue(it.moveToFirst())
            assertEquals("3", it.text("sticker_pack_identifier"))
            assertEquals("Funny Dog", it.text("sticker_pack_name"))
            assertEquals("Sample Studio", it.text("sticker_pack_publisher"))
            // The icon is the pack's first sticker file, and the store link is built from this
            // app's package name.
            assertEquals("sticker_1.webp", it.text("sticker_pack_icon"))
            assertEquals("https://play.google.com/store/apps/details?id=ralnodor.stickersforwhatsapp", it.text("android_play_store_link"))
        }
        query("stickers/3").use {
            val rows = ArrayList<String>()
            while (it.moveToNext()) rows.add(it.text("sticker_file_name") + " " + it.text("sticker_emoji"))
            // Rows keep sticker order and give one emoji each for asset pack 3.
            assertEquals(listOf("sticker_1.webp 😀", "sticker_2.webp ❤️", "sticker_3.webp 👍", "sticker_4.webp 🎉"), rows)
        }
        // The bytes served for a sticker must equal the bundled asset byte for byte.
        val served = app.contentResolver.openInputStream(Uri.parse("$base/stickers_asset/3/sticker_2.webp"))!!.use { it.readBytes() }
        assertArrayEquals(app.assets.open("3/sticker_2.webp").readBytes(), served)
    }

    /** WhatsApp's whitelist provider, answering that every pack is added. */
    class WhitelistProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * The uri and arguments are ignored, so every pack id reads as added.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf("result")).apply { addRow(arrayOf(1)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun aPackCountsAsAddedOnlyWhenInstalledWhatsAppSaysSo() {
        assertFalse(WhitelistCheck.isWhitelisted(app, "3"))

        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        // Installing WhatsApp is not enough: without a provider at the whitelist authority the
        // check stays false.
        assertFalse(WhitelistCheck.isWhitelisted(app, "3"))

        val info = ProviderInfo().apply { authority = "com.whatsapp.provider.sticker_whitelist_check" }
        Robolectric.buildContentProvider(WhitelistProvider::class.java).create(info)
        assertTrue(WhitelistCheck.isWhitelisted(app, "3"))
    }
}
