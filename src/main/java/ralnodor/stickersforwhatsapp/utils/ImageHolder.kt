package ralnodor.stickersforwhatsapp.utils

import android.graphics.Bitmap

/** Hands the cut picture from the crop screen to the add-text screen, within the process. */
class ImageHolder private constructor() {
    @Volatile
    var bitmap: Bitmap? = null

    fun put(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    companion object {
        val instance = ImageHolder()
    }
}
