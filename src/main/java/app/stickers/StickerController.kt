/*
 * Gives the UI one entry point for sticker features. Most methods delegate to a StickerBook, and
 * some write the whole book to disk through DataArchiver. Others read or write TinyDB flags under
 * keys taken from string resources. Remote packs are fetched by RemoteStickerFetcher, which posts
 * to its own LiveData, while resultLiveData here carries decoded GIF frames. addStickerToPack,
 * addPackFromImage and makePackPremium save right after changing the book; removeSticker,
 * deletePack, editPackInfo and addExistingPack are not followed by saveStickerBook in this class.
 * Several getters reverse the lists they get from the book before returning them.
 */
package app.stickers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri

import androidx.lifecycle.MutableLiveData

import com.bumptech.glide.Glide
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import java.util.Collections

import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.data.ResourceData
import ralnodor.stickersforwhatsapp.data.inappstickerdatasource.AssetStickerDataSource
import ralnodor.stickersforwhatsapp.wacode.DataArchiver
import ralnodor.stickersforwhatsapp.wacode.Sticker
import ralnodor.stickersforwhatsapp.wacode.StickerBook
import ralnodor.stickersforwhatsapp.wacode.StickerPack
import ralnodor.stickersforwhatsapp.wacode.TinyDB

/**
 * The stored context serves Glide, package lookups and the automatic saves, while saveStickerBook
 * and makePackPremium take a context as an argument instead.
 */
class StickerController(
    private val resources: ResourceData,
    private val prefs: TinyDB,
    private val stickerBook: StickerBook,
    val remoteRepository: RemoteStickerFetcher,
    val remoteConfig: FirebaseRemoteConfig,
    private val assetDataSource: AssetStickerDataSource,
    val analytics: FirebaseAnalytics,
    private val context: Context
) {
    /**
     * Typed Any because loadGifFrames sets an ArrayList<Bitmap> here and clearResultLiveData sets
     * null.
     */
    val resultLiveData: MutableLiveData<Any> = MutableLiveData<Any>()

    /**
     * Reads, adds one and writes back under the key_open_count resource key, which is the same key
     * getOpenCount reads.
     */
    fun incrementOpenCount() {
        val key = resources.getString(R.string.key_open_count)
        val currentCount = prefs.getInt(key)
        prefs.putInt(key, currentCount + 1)
    }

    fun removeSticker(
        id: String, stickerName: String, sticker: Sticker
    ): StickerPack? {
        return stickerBook.removeSticker(id, stickerName, sticker)
    }

    fun initStickerBook() {
        stickerBook.init()
    }

    /**
     * Saves the whole book after the add, even when addStickerInPack returns null.
     */
    fun addStickerToPack(id: String, sticker: Sticker): StickerPack? {
        val addStickerInPack = stickerBook.addStickerInPack(id, sticker)
        saveStickerBook(context)
        return addStickerInPack
    }

    fun storeStickerFromAsset(packId: String, packName: String) {
        assetDataSource.storeStickerFromAssetToStickerBook(packId, packName)
    }

    /**
     * Writes every pack in the book, not only the changed one, and uses the context passed in
     * rather than the stored field.
     */
    fun saveStickerBook(context: Context) {
        DataArchiver.writeStickerBookJSON(stickerBook.allStickerPacks, context)
    }

    /**
     * Calls stickerBook.init() first, as deletePack does, before adding the existing pack.
     */
    fun addExistingPack(stickerPack: StickerPack) {
        stickerBook.init()
        stickerBook.addStickerPackExisting(stickerPack)
    }

    fun addPackFromImage(id: String, uri: Uri): StickerPack? {
        // Sets the tray image of pack id from the uri, then saves the whole book whatever the
        // result.
        val addTinnyImage = stickerBook.setTrayImage(id, uri)
        saveStickerBook(context)
        return addTinnyImage
    }

    fun getOpenCount(): Int {
        return prefs.getInt(resources.getString(R.string.key_open_count))
    }

    fun isRated(): Boolean {
        // Reads the welcome-setup key, which is the same flag markRated sets.
        return prefs.getBoolean(resources.getString(R.string.key_did_complete_welcome_setup))
    }

    fun deletePack(id: String) {
        stickerBook.init()
        stickerBook.deleteStickerPackById(id)
    }

    fun editPackInfo(id: String, name: String, publisher: String) {
        stickerBook.editStickerPackInformation(id, name, publisher)
    }

    /**
     * Collections.reverse reorders the returned list object in place; the isEmpty check only skips
     * a call that would change nothing.
     */
    fun getAllStickerPacks(): ArrayList<StickerPack> {
        val stickerPacks = stickerBook.allStickerPacks
        if (!stickerPacks.isEmpty()) {
            Collections.reverse(stickerPacks)
        }
        return stickerPacks
    }

    fun refreshServerPacks() {
        remoteRepository.fetchPacks()
    }

    fun getBooleanPref(key: String): Boolean {
        return prefs.getBoolean(key)
    }

    val ownCreatedPacks: ArrayList<StickerPack>
        get() {
            val ownCreatedStickerPacks = ArrayList<StickerPack>()
            // Returns a new empty list when the book's list is null or empty; otherwise it returns
            // that list after reversing it in place.
            if (stickerBook.ownCreatedStickerBook != null && !stickerBook.ownCreatedStickerBook.isEmpty()) {
                val ownCreatedPacks = stickerBook.ownCreatedStickerBook
                Collections.reverse(ownCreatedPacks)
                return ownCreatedPacks
            }
            return ownCreatedStickerPacks
        }

    val ownAndServePacks: ArrayList<StickerPack>
        get() {
            // Reverses the list from ownAndServeStoreStickers in place and returns that same
            // object.
            val ownAndServePacks = stickerBook.ownAndServeStoreStickers
            if (!ownAndServePacks.isEmpty()) {
                Collections.reverse(ownAndServePacks)
            }
            return ownAndServePacks
        }

    fun getPackByIdWithContext(stickerPackId: String): StickerPack? {
        return stickerBook.getStickerPackByIdWithContext(stickerPackId)
    }

    fun getPackById(id: String): StickerPack? {
        return stickerBook.getStickerPackById(id)
    }

    /**
     * Loads the GIF at path through Glide with full disk caching, decodes each frame to a Bitmap,
     * and sets the list on resultLiveData. Any error leaves resultLiveData untouched.
     */
    fun loadGifFrames(path: String) {
        Glide.with(context)
            .asGif()
            .load(path)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : SimpleTarget<GifDrawable>() {
                // Glide calls this on the main thread, which is why resultLiveData.value is set
                // directly rather than posted.
                override fun onResourceReady(
                    resource: GifDrawable, transition: Transition<in GifDrawable>?
                ) {
                    try {
                        val frames = ArrayList<Bitmap>()
                        val constantState = resource.constantState

                        // Reaches the StandardGifDecoder by reflection through the constant
                        // state's frameLoader and then its gifDecoder field. If either field name
                        // is absent, getDeclaredField throws, the catch below swallows it, and
                        // nothing is set.
                        val frameLoaderField =
                            constantState!!.javaClass.getDeclaredField("frameLoader")
                        frameLoaderField.isAccessible = true
                        val frameLoader = frameLoaderField[constantState]

                        val decoderField = frameLoader.javaClass.getDeclaredField("gifDecoder")
                        decoderField.isAccessible = true
                        val gifDecoder = decoderField[frameLoader] as StandardGifDecoder

                        // advance() moves to the next frame before nextFrame renders it; a 3-frame
                        // GIF loops with i = 0, 1, 2 and collects three bitmaps.
                        val frameCount = gifDecoder.frameCount
                        for (i in 0..<frameCount) {
                            gifDecoder.advance()
                            frames.add(gifDecoder.nextFrame!!)
                        }
                        resultLiveData.value = frames
                    } catch (_: Exception) {
                    }
                }

                // Only runs the default handling, so a failed load leaves resultLiveData as it
                // was.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                }
            })
    }

    fun isPackSaved(id: String): Boolean? {
        return stickerBook.checkStickerPackIsSaved(id)
    }

    fun isRemoteFlagEnabled(): Boolean {
        return prefs.getBoolean(resources.getString(R.string.key_remote_flag))
    }

    /**
     * Returns true at once if the key_fresh_install flag is set. Otherwise it compares the
     * package's first install time with its last update time, and on an update it stores the flag
     * so later reads skip the lookup. For example, install at 1000 ms and update at 5000 ms gives
     * true, while equal times on a first install give false.
     */
    val isReturningUser: Boolean
        get() {
            val key = resources.getString(R.string.key_fresh_install)
            val isReturningUser = prefs.getBoolean(key)
            if (isReturningUser) {
                return true
            }

            // A failed package lookup is swallowed, and the getter falls through to false.
            try {
                val packageInfo = context.packageManager
                    .getPackageInfo(context.packageName, 0)
                val installTime = packageInfo.firstInstallTime
                val updateTime = packageInfo.lastUpdateTime
                if (installTime < updateTime) {
                    prefs.putBoolean(key, true)
                    return true
                }
            } catch (_: Exception) {
            }

            return false
        }

    fun clearResultLiveData() {
        // Setting value directly requires the main thread, like the success path in loadGifFrames.
        resultLiveData.value = null
    }

    fun makePackPremium(id: String, context: Context) {
        // Persists with the caller's context right after the book marks the pack.
        stickerBook.makeStickerPackPermium(id)
        saveStickerBook(context)
    }

    fun setInstallFlag() {
        // Writes the same key isReturningUser checks, so that getter then returns true without
        // looking at install times.
        prefs.putBoolean(resources.getString(R.string.key_fresh_install), true)
    }

    fun setBooleanPref(key: String, value: Boolean) {
        prefs.putBoolean(key, value)
    }

    fun markRated() {
        prefs.putBoolean(
            resources.getString(R.string.key_did_complete_welcome_setup), true
        )
    }
}
