/*
 * Reads two remote settings through the controller: the premium flag, and the crop screen's ad
 * settings, parsed by Gson from a JSON string into AddTextRemoteConfig.
 */
package search

import androidx.lifecycle.ViewModel
import app.stickers.StickerController
import com.google.gson.Gson
import ralnodor.stickersforwhatsapp.data.serverresponce.AddTextRemoteConfig

/** The crop screen's settings. */
class SearchViewModel(private val controller: StickerController) : ViewModel() {
    fun isPremium(): Boolean = controller.isRemoteFlagEnabled()

    fun adConfig(): AddTextRemoteConfig = Gson().fromJson(
        controller.remoteConfig.getString("new_sticker_crop_activity_ads_setting"), AddTextRemoteConfig::class.java
    )
}
