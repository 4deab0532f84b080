package app.intent

import ralnodor.stickersforwhatsapp.utils.IntentConstants

/** The extra keys the GIF search passes on: the same strings the crop and editor screens read. */
object IntentExtras {
    const val imagePositionKey = IntentConstants.cropImagePosKey
    const val packIdKey = IntentConstants.cropImageIdKey
    const val imageTypeKey = IntentConstants.imageTypeExtra
    const val pathKey = IntentConstants.cropImageIntextKey
}
