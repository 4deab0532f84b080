package pack

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.stickers.StickerController
import com.google.gson.Gson
import ralnodor.stickersforwhatsapp.data.serverresponce.DetailAdsSetting
import ralnodor.stickersforwhatsapp.data.serverresponce.StickerPacks
import ralnodor.stickersforwhatsapp.wacode.Sticker
import ralnodor.stickersforwhatsapp.wacode.StickerPack

/** The server pack detail screen: the feed pack before its download, the saved pack after. */
class PackViewModel(private val controller: StickerController) : ViewModel() {
    private val stickerPackData = MutableLiveData<StickerPack>()

    fun isPremiumUnlocked(): Boolean = controller.isRemoteFlagEnabled()

    fun isPackPremium(): Boolean = controller.isRemoteFlagEnabled()

    /** The saved pack, or null while it is not downloaded. */
    fun getPackStatus(id: String): StickerPack? = controller.getPackById(id)

    /** True when the pack is already downloaded. */
    fun isPackDownloaded(id: String): Boolean = controller.isPackSaved(id) == true

    fun loadStickerPack(id: String) {
        stickerPackData.value = controller.getPackById(id)
    }

    fun getStickerPackData(): LiveData<StickerPack> = stickerPackData

    fun isRated(): Boolean = controller.isRated()

    fun getCounter(): Int = controller.getOpenCount()

    fun incrementCounter() = controller.incrementOpenCount()

    fun getAdSettings(): DetailAdsSetting = Gson().fromJson(
        controller.remoteConfig.getString("new_sticker_detail_activity_ads_setting"), DetailAdsSetting::class.java
    )

    /** The feed pack as a StickerPack whose stickers are its preview URLs, for the grid. */
    fun toStickerPack(pack: StickerPacks): StickerPack {
        val stickerPack = StickerPack(
            pack.sticker_pack_id, pack.sticker_pack_name, pack.publisher, pack.stickers.firstOrNull()?.let { Uri.parse(it) }
        )
        for ((index, url) in pack.stickers.withIndex()) {
            stickerPack.stickers.add(Sticker((index + 1).toString(), Uri.parse(url), ArrayList()))
        }
        stickerPack.premimmum = pack.pack_is_premium == true
        return stickerPack
    }
}
