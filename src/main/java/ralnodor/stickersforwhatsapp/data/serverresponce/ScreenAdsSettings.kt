package ralnodor.stickersforwhatsapp.data.serverresponce

/** Remote config "new_sticker_detail_activity_ads_setting", read by both pack detail screens. */
class DetailAdsSetting(val bannerEnable: Boolean = false, val interstitialEnable: Boolean = false)

/** Remote config "new_sticker_pack_list_activity_ads_setting". */
class PackListAdsSetting(
    val interstitialEnable: Boolean = false,
    val banner_enable: Boolean = false,
    val native_in_list_enable: Boolean = false,
    val native_pos_in_list: Int = 0
)

/** Remote config "new_sticker_create_activity_setting": the interstitial after add_sticker_count stickers. */
class EditorRemoteConfig(val is_interstitial_enable: Boolean = false, val add_sticker_count: Int = 0)
