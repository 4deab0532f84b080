package app.intent

import ralnodor.stickersforwhatsapp.utils.IntentConstants

/** The extra keys the GIF search passes on: the same strings the crop and editor screens read. */
object IntentExtras {
    const val sourceTypeKey = IntentConstants.cropImagePosKey
    const val contentTypeKey = IntentConstants.cropImageIdKey
    const val sourceNameKey = IntentConstants.imageTypeExtra
    const val pathKey = IntentConstants.cropImageIntextKey
}
