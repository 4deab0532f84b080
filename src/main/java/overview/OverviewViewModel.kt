/*
 * Backs the screen for one saved pack. loadPack fetches the pack through the controller and sets
 * it on the LiveData that the screen observes through packLiveData, and removePack deletes the
 * pack and then saves the sticker book with the caller's Context. The other calls pass straight to
 * the controller, and config parses the detail ads setting out of remote config JSON.
 */
package overview

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.stickers.StickerController
import com.google.gson.Gson
import ralnodor.stickersforwhatsapp.data.serverresponce.DetailAdsSetting
import ralnodor.stickersforwhatsapp.wacode.StickerPack

/** The saved pack detail screen. */
class OverviewViewModel(private val controller: StickerController) : ViewModel() {
    private val pack = MutableLiveData<StickerPack>()

    fun isPackPremium(): Boolean = controller.isRemoteFlagEnabled()

    fun config(): DetailAdsSetting = Gson().fromJson(
        controller.remoteConfig.getString("new_sticker_detail_activity_ads_setting"), DetailAdsSetting::class.java
    )

    fun loadPack(id: String) {
        pack.value = controller.getPackByIdWithContext(id)
    }

    fun packLiveData(): LiveData<StickerPack> = pack

    /** True once the user has rated the app. */
    fun isRated(): Boolean = controller.isRated()

    fun getOpenCount(): Int = controller.getOpenCount()

    fun incrementOpenCount() = controller.incrementOpenCount()

    fun removePack(id: String, context: Context) {
        // Deleting comes first so that the saved book leaves the pack out.
        controller.deletePack(id)
        controller.saveStickerBook(context)
    }
}
