package ralnodor.stickersforwhatsapp.utils

/**
 * The constant names do not match their strings. Each getter returns the constant whose value fits
 * the getter's name; for example, getCreatePackIdExtra gives "intent_create_own_sticker_pack_id".
 * Callers rely on the values, so change a string only together with every reader of it.
 */
abstract class IntentConstants {
    companion object {
        private const val editPublisherKey: String = "editstickername"
        private const val editStickerNameKey: String = "ic_icon.webp"
        private const val editStickerIdKey: String = "transparent.webp"
        private const val checkSuffix: String = "Image"
        private const val iconKeyValue: String = "Icon"
        private const val iconFileName: String = "cropImageIntext"
        private const val imageSaveValue: String = "pack"
        private const val iconTypeKey: String = "IconType"
        private const val transparentTrayName: String = "editstickerid"
        private const val packKey: String = "editpublisher"
        private const val iconKey: String = "cropImageid"
        private const val imageKey: String = "cropImagePos"
        private const val imageValueKey: String = "cropPath"
        private const val createPackPublisherExtra: String = "intent_create_own_sticker_pack_name"
        private const val createPackNameExtra: String = "intent_create_own_sticker_pack_id"
        private const val imageTypeExtra: String = "intent_create_own_sticker_pack_publasher"
        private const val cropImagePosKey: String = "intent_image_type"
        private const val cropImageKey: String = "intext_crop_image"
        private const val cropImageIntentKey: String = "imageSave"
        private const val cropImageIdKey: String = "imageNotSave"
        private const val imageNotSaveValue: String = "Image_Value"
        private const val cropPathKey: String = "_check"

        /**
         * The sender and receiver of an extra must use the same getter. The keys are plain
         * strings, so a mismatch gives a missing extra rather than an error.
         */
        fun getCreatePackIdExtra(): String = createPackNameExtra

        fun getCreatePackNameExtra(): String = createPackPublisherExtra

        fun getCreatePackPublisherExtra(): String = imageTypeExtra

        fun getImageTypeExtra(): String = cropImagePosKey

        fun getCropImagePosKey(): String = imageKey

        fun getCropImageIntextKey(): String = iconFileName

        fun getCropImageKey(): String = cropImageKey

        fun getCropImageIdKey(): String = iconKey

        fun getImageNotSaveValue(): String = cropImageIdKey

        fun getCropPathKey(): String = imageValueKey

        fun getImageSaveValue(): String = cropImageIntentKey

        fun getEditStickerIdKey(): String = transparentTrayName

        fun getEditStickerNameKey(): String = editPublisherKey

        fun getEditPublisherKey(): String = packKey

        fun getTransparentTrayName(): String = editStickerIdKey

        fun getPackKey(): String = imageSaveValue

        fun getIconFileName(): String = editStickerNameKey

        fun getIconKey(): String = iconKeyValue

        fun getImageKey(): String = checkSuffix
    }
}
