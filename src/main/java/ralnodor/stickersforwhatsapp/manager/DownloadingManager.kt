/*
 * Downloads a sticker pack's zip into a folder named after the pack id under the app's files
 * directory, unpacks it, and builds a StickerPack from the extracted .webp files. Emojis come from
 * a JSON file in the same zip, and the finished pack is added to the shared StickerBook, which is
 * then written out through DataArchiver. Callers get the single instance from getObject, register
 * listeners, then call downloadFile. Listeners receive percentage progress and then a completion
 * or failure call. downloadIds is the state that checkIsDownloadingOrNot reports.
 */
package ralnodor.stickersforwhatsapp.manager

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.Log
import com.downloader.Error
import com.downloader.OnCancelListener
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.google.gson.Gson
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.nio.charset.Charset
import java.util.Arrays
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.data.serverresponce.JsonResponce
import ralnodor.stickersforwhatsapp.data.serverresponce.StickerPacks
import ralnodor.stickersforwhatsapp.utils.ZipExtractor
import ralnodor.stickersforwhatsapp.wacode.DataArchiver
import ralnodor.stickersforwhatsapp.wacode.StickerBook
import ralnodor.stickersforwhatsapp.wacode.StickerPack
import ralnodor.stickersforwhatsapp.wacode.TinyDB
import timber.log.Timber

/**
 * StickerBook and TinyDB come lazily from Koin through inject(), so they are resolved only when
 * the completion handler first reads .value.
 */
class DownloadingManager(var context: Context) : KoinComponent {
    /**
     * Every progress, completion and failure event is sent to each listener in this set, in the
     * set's iteration order.
     */
    var listnersList = HashSet<DownloadingListner>()
    var stickerBook: Lazy<StickerBook>  = inject()
    var tinyDb: Lazy<TinyDB>  = inject()
    /**
     * Maps a pack id to the request id returned by PRDownloader's start; a key here means that
     * pack's download has not finished yet.
     */
    var downloadIds = HashMap<String, Int>()
    var listOfCurrent = ArrayList<String>()
    /**
     * Progress is a whole-number percentage; a pack id is passed with every call so one listener
     * can follow several packs.
     */
    interface DownloadingListner {

        fun onProgress(
            packId: String,
            progress: Long
        )

        fun onDownloadingFailed(packId: String)

        fun onDownloadindComplete(packId: String)
    }


    companion object {
        /**
         * The instance keeps the Context it was created with for the life of the process.
         */
        @SuppressLint("StaticFieldLeak")

        var instance: DownloadingManager? = null

        /**
         * Only the first call's context is used; later calls return the existing instance and
         * ignore their argument.
         */
        fun getObject(context: Context): DownloadingManager {
            if (instance == null) {
                instance =
                    DownloadingManager(context)
            }
            return instance!!
        }
    }

    /**
     * True from the moment downloadFile records the request until a completion or error handler
     * removes the id.
     */
    fun checkIsDownloadingOrNot(packId:String):Boolean{
        return downloadIds.containsKey(packId)
    }
    /**
     * The value comes from currentBytes * 100 / totalBytes in Long arithmetic, so 512 of 2048
     * bytes gives 25 and 100 of 300 gives 33.
     */
    private fun sendProgressListner(packId: String, progress: Long) {
        for (listner in listnersList) {
            listner.onProgress(packId, progress)
        }
    }


    fun removeListner(listner: DownloadingListner) {
        listnersList.remove(listner)
    }


    /**
     * A listener added twice is kept once, so it is notified once per event.
     */
    fun addListner(list: DownloadingListner) {
        if (!listnersList.contains(list)) {
            listnersList.add(list)
        }
    }

    /**
     * The pack id is used both as the folder name and as the zip's base name, so the download
     * lands at filesDir/<id>/<id>.zip.
     */
    fun downloadFile(pack: StickerPacks) {

        // Only one download per pack id runs at a time; the id stays in downloadIds until the
        // completion or error callback removes it.
        if (!downloadIds.containsKey(pack.sticker_pack_id)) {
            Timber.tag("pack_downloading_start").d(pack.sticker_pack_name + " Sticker pack Downloading start")
            Log.d( "STAPP",
                pack.sticker_pack_name + " Sticker pack Downloading start " + pack.sticker_pack_zip_url
            )
            val localFile =
                File(this.context.filesDir, pack.sticker_pack_id)
            // Clears whatever is already at the pack path before downloading. File.delete removes
            // only a plain file or an empty directory.
            if (localFile.exists()) {
                localFile.delete()
            }
            // PRDownloader takes the URL, the target directory and the file name; start returns
            // the request id stored below.
            val id =
                PRDownloader.download(
                    pack.sticker_pack_zip_url,
                    localFile.toString(),
                    pack.sticker_pack_id + ".zip"
                )
                    .build().setOnStartOrResumeListener {
                    }
                    .setOnPauseListener {
                    }
                    .setOnCancelListener(object : OnCancelListener {
                        // Cancellation is only logged; no listener method is called here.
                        override fun onCancel() {

                            Timber.tag("pack_downloading_Cancel").d(pack.sticker_pack_name + " Sticker pack Downloading Cancel")
                            Log.d( "STAPP",
                                pack.sticker_pack_name + " Sticker pack Downloading Cancel"
                            )
                        }
                    })
                    .setOnProgressListener { progress ->
                        sendProgressListner(pack.sticker_pack_id!!, progress.currentBytes * 100 / progress.totalBytes)

                    }
                    .start(object : OnDownloadListener {
                        // Runs in three stages, each with its own try. The first extracts the zip
                        // and builds the pack, the second applies emojis, and the third saves and
                        // notifies. An error in the first stage leaves stickerPack null, so the
                        // third stage's !! throws and listeners get onDownloadingFailed.
                        override fun onDownloadComplete() {

                            // These paths must match the directory and file name passed to
                            // PRDownloader.download above.
                            val packDir =
                                File(context
                                    .filesDir, pack.sticker_pack_id)

                            val zipFile =
                                File(packDir, pack.sticker_pack_id + ".zip")


                            var stickerPack: StickerPack?  =  null
                            var json_file:File? = null
                            try {
                                // The zip is deleted after extraction, so the listing below holds
                                // only the extracted entries.
                                ZipExtractor(zipFile.toString(),packDir.getAbsolutePath()).unzip()
                                if(zipFile.exists()){
                                    zipFile.delete()
                                }
                                val fList =
                                    File(context
                                        .filesDir, pack.sticker_pack_id)
                                        .listFiles()
                                try {
                                    // Order the extracted files by the number after the last '_' in their names
                                    Arrays.sort(fList,object :Comparator<File>{
                                        // Compares by subtraction, so "s_3.webp" (3) sorts before
                                        // "s_10.webp" (10), where plain string order would put
                                        // "s_10" first.
                                        override fun compare(o1: File, o2: File): Int {
                                            return extractNumber(o1.name) - extractNumber(o2.name)
                                        }
                                        private fun extractNumber(name: String): Int {
                                            var i = 0
                                            try {
                                                // Takes the text from after the first '_' up to the
                                                // last '.', so "s_12.webp" gives 12. "a_b_12.webp"
                                                // gives "b_12", which fails to parse and falls to 0.
                                                // A name with no '.' makes substring throw, which
                                                // also gives 0.
                                                val s = name.substring(name.indexOf('_')+1, name.lastIndexOf('.'))
                                                i = Integer.parseInt(s)
                                            } catch (e: Exception) {
                                                i = 0 // if filename does not match the format then default to 0
                                            }
                                            return i
                                        }
                                    })
                                } catch (e: Exception) {
                                }
                                // Counts how many packs have been created, so only the first .webp
                                // in sorted order builds the pack. That file's Uri is also the one
                                // passed to the constructor.
                                var checkFirst = 0
                                for (i in fList.indices) {
                                    // Matches ".webp" anywhere in the lowercased name, not only as
                                    // the ending.
                                    if (fList[i]
                                            .name.lowercase().contains(".webp")
                                    ) {
                                        // The first sticker file also creates the pack
                                        if (checkFirst == 0) {
                                            stickerPack = StickerPack(pack.sticker_pack_id, pack.sticker_pack_name, pack.publisher,
                                                Uri.fromFile(fList[i])
                                            )
                                            stickerPack.androidPlayStoreLink =
                                                "https://play.google.com/store/apps/details?id=" +
                                                        context.getPackageName()
                                            // When the test-ads preference is on, every pack is
                                            // stored as not premium. Otherwise pack_is_premium is
                                            // copied, and a null there throws into the outer
                                            // catch.
                                            if (tinyDb.value
                                                    .getBoolean(context.getString(R.string.pref_enable_test_ads))
                                            ) {
                                                stickerPack.premimmum = false
                                            } else {
                                                stickerPack.premimmum = pack.pack_is_premium!!
                                            }
                                            checkFirst++
                                        }
                                        // Each sticker is stored under its file name minus its
                                        // last five characters, so "s_3.webp" becomes "s_3". The
                                        // emoji matching below relies on this form.
                                        if (stickerPack != null) {
                                            stickerPack.addSticker(
                                                fList[i].name.substring(
                                                    0,
                                                    fList[i].name.length - 5
                                                ),

                                                Uri.fromFile(fList[i])
                                            )
                                        }
                                    }
                                    // If the zip holds several .json files, the last one in sorted
                                    // order is used.
                                    if (fList[i].name.lowercase().contains(".json")) {
                                        json_file = fList[i]
                                    }
                                }
                            } catch (e: Exception) {
                                // The pack could not be extracted or read: stickerPack is dropped,
                                // and the save below reports the failure.
                                stickerPack = null
                            }
                            try {
                                if(json_file!=null) {
                                    // The file is read whole through readFromFile and parsed by
                                    // Gson into JsonResponce.
                                    val jsonObject = Gson().fromJson(
                                        this@DownloadingManager.readFromFile(json_file.absolutePath),
                                        JsonResponce::class.java
                                    )
                                    if (jsonObject != null) {
                                        if (jsonObject.stickers!=null) {
                                            for (jsonSticker in jsonObject.stickers!!) {
                                                var position = 0
                                                // If stickerPack is null, this throws and the empty
                                                // catch skips emojis; the save stage then reports
                                                // failure.
                                                for (packSticker in stickerPack!!.stickers) {
                                                    // Emojis go to every sticker whose imageFileName
                                                    // equals the JSON image name without its
                                                    // five-character extension.
                                                    if ((jsonSticker!!.image_file!!.substring(
                                                            0,
                                                            jsonSticker.image_file!!.length - 5
                                                        )).equals(
                                                            packSticker.imageFileName
                                                        )
                                                    ) {
                                                        stickerPack.stickers.get(position).setEmojis(
                                                            jsonSticker.emojis
                                                        )
                                                    }
                                                    // position tracks the index of packSticker so
                                                    // the matching sticker can be updated in place.
                                                    position++
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                            }

                            try {

                                // The book is initialised before the pack is added. Then the whole
                                // list of packs, not just the new one, is written through
                                // DataArchiver.
                                stickerBook.value.init()
                                stickerBook.value.addStickerPackExisting(stickerPack!!)
                                DataArchiver.writeStickerBookJSON(
                                    stickerBook.value.allStickerPacks,
                                    this@DownloadingManager.context
                                )
                                // Listeners are called before the id is removed, so
                                // checkIsDownloadingOrNot still returns true for this pack inside
                                // onDownloadindComplete.
                                for (listner in listnersList) {
                                    listner.onDownloadindComplete(
                                        pack.sticker_pack_id!!
                                    )
                                }
                                downloadIds.remove(pack.sticker_pack_id)
                            } catch (e: Exception) {
                                // No sticker came out of the zip, or the pack could not be saved.
                                for (listner in listnersList) {
                                    // As on success, the id is still present while listeners
                                    // handle the failure.
                                    listner.onDownloadingFailed(pack.sticker_pack_id!!)
                                }
                                downloadIds.remove(pack.sticker_pack_id)
                            }
                        }

                        // Logs the HTTP response code, tells every listener, then frees the pack
                        // id so downloadFile can start it again.
                        override fun onError(error: Error) {
                            try {

                                Timber.tag("pack_download_Error")
                                    .d(pack.sticker_pack_name + " Sticker pack Downloading Error code-" + error.responseCode)
                                Log.d("STAPP",
                                    pack.sticker_pack_name + " Sticker pack Downloading Error code-" + error.responseCode
                                )
                                for (listner in listnersList) {
                                    listner.onDownloadingFailed(
                                        pack.sticker_pack_id!!
                                    )
                                }
                                downloadIds.remove(pack.sticker_pack_id)
                            } catch (e: Exception) {
                            }
                        }
                    })

            // Stores the request id after the listeners are attached; until a handler removes it,
            // further downloadFile calls for this pack id do nothing.
            downloadIds.put(pack.sticker_pack_id!!, id)
        }

    }

    /**
     * Maps the whole file read-only and decodes it with the platform default charset, which is
     * UTF-8 on Android. The stream is closed in finally whether decoding succeeds or throws.
     */
    @Throws(IOException::class)
    fun readFromFile(path: String): String {

        val stream = FileInputStream(path)
        return try {
            val fc: FileChannel = stream.channel
            val bb: MappedByteBuffer = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size())
            Charset.defaultCharset().decode(bb).toString()
        } finally {
            stream.close()
        }
    }
}
