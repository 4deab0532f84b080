/*
 * Wraps Bitmap.createScaledBitmap, which returns a new bitmap of exactly width by height scaled
 * from src, smoothing the pixels when filter is true.
 */
package ralnodor.stickersforwhatsapp.utils

import android.graphics.Bitmap

object BitmapUtils {
    fun scale(src: Bitmap, width: Int, height: Int, filter: Boolean): Bitmap =
        Bitmap.createScaledBitmap(src, width, height, filter)
}
