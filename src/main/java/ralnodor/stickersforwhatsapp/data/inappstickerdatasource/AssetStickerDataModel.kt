/*
 * Holds the parsed contents.json asset: the store links and the list of sticker packs.
 */
package ralnodor.stickersforwhatsapp.data.inappstickerdatasource

import androidx.annotation.Keep

@Keep
data class AssetStickerDataModel(
        var android_play_store_link: String? = "",
        var ios_app_store_link: String = "",
        var sticker_packs: List<StickerPack> = emptyList()
)
