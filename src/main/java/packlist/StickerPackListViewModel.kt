package packlist

import android.content.Context
import androidx.lifecycle.ViewModel
import app.stickers.StickerController
import com.google.gson.Gson
import ralnodor.stickersforwhatsapp.data.serverresponce.PackListAdsSetting
import ralnodor.stickersforwhatsapp.wacode.StickerPack

/** The list of one category's (or one search's) packs. */
class StickerPackListViewModel(private val controller: StickerController) : ViewModel() {
    val config: PackListAdsSetting = Gson().fromJson(
        controller.remoteConfig.getString("new_sticker_pack_list_activity_ads_setting"), PackListAdsSetting::class.java
    )

    fun getPack(id: String): StickerPack? = controller.getPackById(id)

    /** Unlocks the saved pack, so it can be added to WhatsApp. */
    fun downloadPack(id: String, context: Context) = controller.makePackPremium(id, context)

    /** True when the pack is already downloaded. */
    fun isPackDownloaded(id: String): Boolean = controller.isPackSaved(id) == true

    fun isPackPremium(): Boolean = controller.isRemoteFlagEnabled()

    /** True once the user has rated the app. */
    fun isRated(): Boolean = controller.isRated()

    fun getLaunchCount(): Int = controller.getOpenCount()

    fun incrementLaunchCount() = controller.incrementOpenCount()
}
