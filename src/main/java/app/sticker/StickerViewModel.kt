/*
 * Exposes sticker actions to the UI by forwarding them to the injected StickerController and
 * reading remote config through it.
 */
package app.sticker

import android.net.Uri
import androidx.lifecycle.ViewModel
import app.stickers.StickerController
import com.google.gson.Gson
import ralnodor.stickersforwhatsapp.data.serverresponce.AddTextRemoteConfig
import ralnodor.stickersforwhatsapp.wacode.Sticker

class StickerViewModel (
    private val controller: StickerController,
) : ViewModel() {

    fun addSticker(packId: String?, pos: String, uri: Uri){
        // A null packId throws NullPointerException here, so nothing reaches the controller.
        packId!!
        // The new Sticker starts with an empty list.
        controller.addStickerToPack(packId,Sticker(pos,uri, arrayListOf()))
    }

    fun updateImage(id:String,uri: Uri){
        controller.addPackFromImage(id,uri)
    }

    fun getAddTextConfig() : AddTextRemoteConfig {
        // Creates a fresh Gson on each call and parses the string under this key into
        // AddTextRemoteConfig.
        return Gson().fromJson(controller.remoteConfig.getString("new_sticker_add_text_activity"),AddTextRemoteConfig::class.java)
    }

    fun isEnabled() : Boolean {
        return controller.isRemoteFlagEnabled()
    }

}
