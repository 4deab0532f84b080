/*
 * One sticker entry from contents.json: its image file and emojis.
 */
package ralnodor.stickersforwhatsapp.data.inappstickerdatasource

import androidx.annotation.Keep

@Keep
data class Sticker(
        var image_file: String = "",

        var emojis: List<String> = emptyList()
)
