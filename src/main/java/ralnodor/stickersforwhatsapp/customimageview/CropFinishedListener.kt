package ralnodor.stickersforwhatsapp.customimageview

import android.graphics.Path

/** Told by a crop view when the user lifts the finger after drawing a selection. */
interface CropFinishedListener {
    /** [path] is the selection in the image's pixels. */
    fun onDrawFinished(path: Path, bounds: Boolean)
}
