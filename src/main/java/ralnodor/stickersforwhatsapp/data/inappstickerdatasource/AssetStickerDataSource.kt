/*
 * Imports a bundled sticker pack from the app's assets into private storage and adds it to the
 * shared sticker book. storeStickerFromAssetToStickerBook copies each file in the asset folder
 * named by the pack id into a folder of the same name under filesDir, building a StickerPack as it
 * goes. It then sets emojis from the matching entry in contents.json and saves the whole book. An
 * existing folder marks a pack as already imported, so failures delete it to allow a retry.
 */
package ralnodor.stickersforwhatsapp.data.inappstickerdatasource

import android.content.Context
import android.content.res.AssetManager
import android.net.Uri

import com.google.gson.Gson

import app.analytics.Analytics

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Arrays

import okio.buffer
import okio.source

import ralnodor.stickersforwhatsapp.wacode.DataArchiver
import ralnodor.stickersforwhatsapp.wacode.StickerBook
import ralnodor.stickersforwhatsapp.wacode.TinyDB

class AssetStickerDataSource(var context: Context) : KoinComponent {
    var stickerBook: kotlin.Lazy<StickerBook> = inject()
    var tinyDb: kotlin.Lazy<TinyDB> = inject()
    /**
     * Reads the whole asset as UTF-8 text and returns null, after printing the stack trace, if it
     * cannot be opened or read.
     */
    fun readFileFromAssets(context: Context, fileName: String): String? {
        var jsonString: String? = null
        try {
            val jsonStream: InputStream = context.assets.open(fileName)
            jsonString = jsonStream.source().buffer().use { it.readByteString() }.string(charset("utf-8"))
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return jsonString
    }

    fun storeStickerFromAssetToStickerBook(id: String, name: String) {
        var curStickerPack: ralnodor.stickersforwhatsapp.wacode.StickerPack? = null
        try {
            val dir: File = File(context.filesDir, id)
            // An existing folder means the pack was imported before, so the book is left
            // untouched.
            if (dir.exists()) {
                return
            }
            dir.mkdir()

            val assetManager: AssetManager = context.assets
            // A null listing throws here and reaches the outer catch, which removes the new
            // folder.
            var files: Array<String> = assetManager.list(id)!!

            try {
                // The object sort below is stable, so files with equal numbers, including those
                // that fall back to 0, keep this alphabetical order.
                files = files.sortedArray()
                // Orders sticker files by the number between '_' and the extension
                Arrays.sort(files, object : Comparator<String> {
                    private fun extractNumber(fileName: String): Int {
                        var number = 0
                        try {
                            // For "sticker_12.webp" this takes the text between the first '_' and
                            // the last '.', giving 12, and any name without that shape gives 0.
                            number = fileName.substring(fileName.indexOf('_') + 1, fileName.lastIndexOf('.')).toInt()
                        } catch (e: Exception) {
                        }
                        return number
                    }

                    override fun compare(o1: String, o2: String): Int {
                        return extractNumber(o1) - extractNumber(o2)
                    }
                }
                )
            } catch (n: java.lang.Exception) {
            }


            var out: OutputStream
            var ind = 0

            for (filename: String in files) {

                var fileCreatedAtPath: File = File(dir, filename)
                if (ind == 0) {
                    // The first file also serves as the tray image
                    curStickerPack = ralnodor.stickersforwhatsapp.wacode.StickerPack(
                        id,
                        name,
                        "Sample Studio",
                        Uri.fromFile(fileCreatedAtPath)
                    )
                    curStickerPack.androidPlayStoreLink =
                        "https://play.google.com/store/apps/details?id=" + context.packageName
                    curStickerPack.premimmum = false
                }

                out = FileOutputStream(fileCreatedAtPath)


                // Every file, the tray file included, becomes a sticker named by its file name
                // minus the last five characters, so "sticker_3.webp" gives "sticker_3".
                curStickerPack?.addSticker(
                    fileCreatedAtPath.getName().substring(
                        0,
                        fileCreatedAtPath.getName().length - 5
                    ), Uri.fromFile(fileCreatedAtPath)
                )

                out.use { context.assets.open("${id}/${filename}").use { it.copyTo(out) } }

                ind++

            }
        } catch (e: Exception) {
            // A copy that failed partway leaves no folder behind, so a later call imports the pack
            // afresh instead of skipping it.
            File(context.filesDir, id).deleteRecursively()
            return
        }
        try {

            // Any error in this emoji step is swallowed, and the pack is still saved without
            // emojis.
            var json =
                Gson().fromJson(
                    readFileFromAssets(context, "contents.json"),
                    AssetStickerDataModel::class.java
                )
            var ind = 0;
            // ind runs one ahead of the current pack's position, so ind - 1 indexes the same entry
            // as stickerPack.
            for (stickerPack in json.sticker_packs) {
                ind++;

                if (stickerPack.identifier.equals(id, true)) {

                    var stickerInd = 0;
                    for (packSticker in curStickerPack!!.stickers) {
                        stickerInd++;
                        for (jsonSticker: Sticker in json.sticker_packs[ind - 1].stickers) {
                            // A JSON sticker matches when its image_file minus the last five
                            // characters equals the sticker name, ignoring case.
                            if (jsonSticker.image_file.substring(
                                    0,
                                    jsonSticker.image_file.length - 5
                                ).equals(packSticker.imageFileName, true)
                            ) {
                                curStickerPack!!.stickers.get(stickerInd - 1).emojis =
                                    jsonSticker.emojis
                                Analytics.log("123wse123e-" + jsonSticker.emojis)

                            }
                        }

                    }
                }

            }


        } catch (e: java.lang.Exception) {

        }
        // Null when the asset folder held no files, and then nothing is added.
        if (curStickerPack != null) {
            try {
                stickerBook.value.init()
                stickerBook.value.addStickerPackExisting(curStickerPack)
                DataArchiver.writeStickerBookJSON(stickerBook.value.allStickerPacks, context)

            } catch (e: Exception) {
                // The pack did not reach the saved book: its folder goes too, so a later call
                // imports it again.
                File(context.filesDir, id).deleteRecursively()
            }

        }

    }
}
