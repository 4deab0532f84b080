/*
 * Answers WhatsApp's queries about the saved packs. The UriMatcher maps each path to one of four
 * codes. query builds MatrixCursors from the packs read through DataArchiver, and openAssetFile
 * opens one tray or sticker file read-only. No state is kept between calls, since each lookup
 * reads the JSON file again. insert, delete and update all throw.
 */
package ralnodor.stickersforwhatsapp.wacode

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File

/**
 * Serves the saved packs to WhatsApp, in the columns and paths WhatsApp queries: metadata (all
 * packs), metadata/<id>, stickers/<id> and stickers_asset/<id>/<file>. The sticker book is read
 * from its JSON on each query, since WhatsApp asks across restarts of the app.
 */
class StickerContentProvider : ContentProvider() {
    /**
     * In "*" a single path segment matches, so each pattern fixes the path's length.
     */
    private val matcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI(AUTHORITY, METADATA, ALL_PACKS)
        addURI(AUTHORITY, "$METADATA/*", ONE_PACK)
        addURI(AUTHORITY, "$STICKERS/*", PACK_STICKERS)
        addURI(AUTHORITY, "$STICKERS_ASSET/*/*", PACK_FILE)
    }

    override fun onCreate() = true

    /**
     * The provider's context exists once onCreate has run, which happens before any query.
     */
    private fun packs(): List<StickerPack> = DataArchiver.readStickerBookJSON(context!!)

    /**
     * An id that no pack has, or a null one, gives null.
     */
    private fun pack(id: String?) = packs().firstOrNull { it.identifier == id }

    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?
    ): Cursor? = when (matcher.match(uri)) {
        ALL_PACKS -> packCursor(packs())
        // An unknown id gives a cursor with the columns but no rows, instead of an error.
        ONE_PACK -> packCursor(listOfNotNull(pack(uri.lastPathSegment)))
        PACK_STICKERS -> {
            val cursor = MatrixCursor(arrayOf("sticker_file_name", "sticker_emoji"))
            // An unknown pack gives an empty sticker cursor.
            for (sticker in pack(uri.lastPathSegment)?.stickers.orEmpty()) {
                // The file name is the last segment of the sticker's uri, and the emojis are
                // joined by commas; for example, the list [a, b] becomes "a,b".
                cursor.addRow(arrayOf(sticker.uri?.lastPathSegment, sticker.emojis.orEmpty().joinToString(",")))
            }
            cursor
        }
        else -> throw IllegalArgumentException("Unknown URI: $uri")
    }

    /**
     * One row per pack, with the values in the same order as the column names.
     */
    private fun packCursor(packs: List<StickerPack>): Cursor {
        val cursor = MatrixCursor(
            arrayOf(
                "sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher", "sticker_pack_icon",
                "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email",
                "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
                "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers",
                "animated_sticker_pack"
            )
        )
        for (pack in packs) {
            // The columns without data get empty strings, and the two trailing flags are 0 for
            // every pack. StickerBook raises image_data_version on each sticker or tray change.
            cursor.addRow(
                arrayOf(
                    pack.identifier, pack.name, pack.publisher, pack.trayImageFile, pack.androidPlayStoreLink,
                    "", "", "", "", "", pack.imageDataVersion.toString(), 0, 0
                )
            )
        }
        return cursor
    }

    /** The tray or sticker file of a pack, found by its file name. */
    override fun openAssetFile(uri: Uri, mode: String): AssetFileDescriptor? {
        if (matcher.match(uri) != PACK_FILE) return null
        // For example, stickers_asset/abc/x.webp gives the segments [stickers_asset, abc, x.webp].
        val segments = uri.pathSegments
        val pack = pack(segments[1]) ?: return null
        val fileName = segments[2]
        // The tray file name is checked first; otherwise, the first sticker whose uri ends in that
        // name is used.
        val fileUri = if (fileName == pack.trayImageFile) pack.trayImageUri
        else pack.stickers.firstOrNull { it.uri?.lastPathSegment == fileName }?.uri
        // A missing file, or a uri without a path, gives null.
        val path = fileUri?.path ?: return null
        val descriptor = ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY)
        // The length is unknown, so the reader takes the whole file from offset 0.
        return AssetFileDescriptor(descriptor, 0, AssetFileDescriptor.UNKNOWN_LENGTH)
    }

    /**
     * Every asset path is typed image/webp, whichever file it names.
     */
    override fun getType(uri: Uri): String? = when (matcher.match(uri)) {
        ALL_PACKS -> "vnd.android.cursor.dir/vnd.$AUTHORITY.$METADATA"
        ONE_PACK -> "vnd.android.cursor.item/vnd.$AUTHORITY.$METADATA"
        PACK_STICKERS -> "vnd.android.cursor.dir/vnd.$AUTHORITY.$STICKERS"
        PACK_FILE -> "image/webp"
        else -> null
    }

    /**
     * The provider is read-only; the packs change only through StickerBook.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException()

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        throw UnsupportedOperationException()

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        throw UnsupportedOperationException()

    companion object {
        const val AUTHORITY = "ralnodor.stickersforwhatsapp.stickercontentprovider"
        private const val METADATA = "metadata"
        private const val STICKERS = "stickers"
        private const val STICKERS_ASSET = "stickers_asset"
        private const val ALL_PACKS = 1
        private const val ONE_PACK = 2
        private const val PACK_STICKERS = 3
        private const val PACK_FILE = 4
    }
}
