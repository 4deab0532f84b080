package editor

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.stickers.StickerController
import com.google.gson.Gson
import ralnodor.stickersforwhatsapp.data.serverresponce.EditorRemoteConfig
import ralnodor.stickersforwhatsapp.wacode.Sticker
import ralnodor.stickersforwhatsapp.wacode.StickerPack

/** The editor of an own pack: its 30 sticker slots and its tray. */
class EditorViewModel(private val controller: StickerController, private val context: Context) : ViewModel() {
    private val pack = MutableLiveData<StickerPack>()
    private val stickers = MutableLiveData<StickerPack>()
    private val tray = MutableLiveData<StickerPack>()
    private val updated = MutableLiveData<StickerPack>()
    private val deleted = MutableLiveData<Boolean>()

    /** No interstitial is held here. */
    fun isInterstitialLoaded(): Boolean = false

    fun appConfig(): EditorRemoteConfig = Gson().fromJson(
        controller.remoteConfig.getString("new_sticker_create_activity_setting"), EditorRemoteConfig::class.java
    )

    /**
     * Reloads the pack from the saved book and posts it to every observer: it arrives after the
     * screen's start, so the toolbar keeps the pack's name rather than the window title.
     */
    fun loadPack(id: String) {
        val loaded = controller.getPackByIdWithContext(id) ?: return
        pack.postValue(loaded)
        stickers.postValue(loaded)
        tray.postValue(loaded)
    }

    fun stickerPack(): LiveData<StickerPack> = pack

    fun packStickers(): LiveData<StickerPack> = stickers

    fun packTray(): LiveData<StickerPack> = tray

    fun updatedPack(): LiveData<StickerPack> = updated

    fun packDeleted(): LiveData<Boolean> = deleted

    fun removeSticker(id: String, sticker: Sticker) {
        val changed = controller.removeSticker(id, sticker.imageFileName, sticker) ?: return
        controller.saveStickerBook(context)
        updated.value = changed
    }

    fun removePack(id: String) {
        controller.deletePack(id)
        controller.saveStickerBook(context)
        deleted.value = true
    }

    /** True once the user has rated the app. */
    fun isRatingShown(): Boolean = controller.isRated()

    fun addedPackCount(): Int = controller.getOpenCount()

    fun incrementAddedPackCount() = controller.incrementOpenCount()
}
