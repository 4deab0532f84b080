/*
 * Exposes the user's own packs and a deletion signal as LiveData, both filled through the sticker
 * controller. Nothing is posted to the packs until loadPacks runs, which initializes the sticker
 * book first, and deletePack persists the book before it signals true.
 */
package app.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.stickers.StickerController
import com.google.gson.Gson
import ralnodor.stickersforwhatsapp.data.serverresponce.MainActivityAdsSetting
import ralnodor.stickersforwhatsapp.wacode.StickerPack

/** The user's own packs, shared by the own-packs screen and its two tabs. */
class ThumbnailViewModel(private val controller: StickerController, private val context: Context) : ViewModel() {
    private val packs = MutableLiveData<ArrayList<StickerPack>>()
    private val deleteResult = MutableLiveData<Boolean>()

    fun isAdsDisabled(): Boolean = controller.isRemoteFlagEnabled()

    /**
     * Parses this Remote Config key's JSON text again on each call.
     */
    fun getAdConfig(): MainActivityAdsSetting = Gson().fromJson(
        controller.remoteConfig.getString("new_sticker_main_activity_ads_setting"), MainActivityAdsSetting::class.java
    )

    fun getPacks(): LiveData<ArrayList<StickerPack>> = packs

    /** Posts the own packs, newest first. */
    fun loadPacks() {
        controller.initStickerBook()
        // The value is set directly, so loadPacks must be called on the main thread.
        packs.value = controller.ownCreatedPacks
    }

    fun getDeleteResult(): LiveData<Boolean> = deleteResult

    fun deletePack(id: String) {
        controller.deletePack(id)
        controller.saveStickerBook(context)
        deleteResult.value = true
    }
}
