package ralnodor.stickersforwhatsapp.utils.gifutils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.stickers.StickerController

/** The frames of a GIF, decoded by StickerController for the GIF crop screen. */
class GifPlayerViewModel(private val controller: StickerController) : ViewModel() {
    val resultLiveData: MutableLiveData<Any> get() = controller.resultLiveData

    fun loadGifFrames(path: String) = controller.loadGifFrames(path)

    fun clearResultLiveData() = controller.clearResultLiveData()
}
