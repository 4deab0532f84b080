/*
 * Groups plain string constants in a companion object, so they are read as IntentConstants.name
 * without creating an instance. As const vals, their text is inlined into each caller at compile
 * time.
 */
package ralnodor.stickersforwhatsapp.utils

/**
 * Intent extra keys and marker values shared by the create, edit, crop and add-text screens. The
 * sender and receiver of an extra must use the same name; the upper-case names are the same keys.
 */
abstract class IntentConstants {
    companion object {
        const val createPackIdExtra: String = "intent_create_own_sticker_pack_id"
        const val createPackNameExtra: String = "intent_create_own_sticker_pack_name"
        const val createPackPublisherExtra: String = "intent_create_own_sticker_pack_publasher"
        const val imageTypeExtra: String = "intent_image_type"
        const val cropImagePosKey: String = "cropImagePos"
        const val cropImageIntextKey: String = "cropImageIntext"
        const val cropImageKey: String = "intext_crop_image"
        const val cropImageIdKey: String = "cropImageid"
        /**
         * imageNotSaveValue and imageSaveValue are marker values rather than keys, and their texts
         * differ so a string comparison can tell them apart.
         */
        const val imageNotSaveValue: String = "imageNotSave"
        const val cropPathKey: String = "cropPath"
        const val imageSaveValue: String = "imageSave"
        const val editStickerIdKey: String = "editstickerid"
        const val editStickerNameKey: String = "editstickername"
        const val editPublisherKey: String = "editpublisher"
        /**
         * transparentTrayName and iconFileName are file names, not extra keys.
         */
        const val transparentTrayName: String = "transparent.webp"
        const val packKey: String = "pack"
        const val iconFileName: String = "ic_icon.webp"
        const val iconKey: String = "Icon"
        const val imageKey: String = "Image"

        /**
         * Each alias is defined from the lower-case constant, so changing a value above changes
         * both names together.
         */
        const val CREATE_PACK_ID_EXTRA = createPackIdExtra
        const val CREATE_PACK_NAME_EXTRA = createPackNameExtra
        const val CREATE_PACK_PUBLISHER_EXTRA = createPackPublisherExtra
        const val EDIT_STICKER_ID_KEY = editStickerIdKey
        const val EDIT_STICKER_NAME_KEY = editStickerNameKey
        const val EDIT_PUBLISHER_KEY = editPublisherKey
        const val TRANSPARENT_TRAY_NAME = transparentTrayName
    }
}
