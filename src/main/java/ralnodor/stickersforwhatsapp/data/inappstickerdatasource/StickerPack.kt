/*
 * One pack entry from contents.json, with field names matching its keys and empty defaults. Import
 * reads only identifier and stickers.
 */
package ralnodor.stickersforwhatsapp.data.inappstickerdatasource

import androidx.annotation.Keep

@Keep
data class StickerPack(
        var identifier: String = "",

        var name: String = "",

        var publisher: String = "",
        var tray_image_file: String = "",
        var publisher_email: String = "",
        var publisher_website: String = "",
        var privacy_policy_website: String = "",
        var license_agreement_website: String = "",

        var stickers: List<Sticker> = emptyList()
)
