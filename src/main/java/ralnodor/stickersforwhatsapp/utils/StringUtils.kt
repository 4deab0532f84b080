package ralnodor.stickersforwhatsapp.utils

import android.view.View

/** The pack list's name for [View.removeDoubleClick]. */
object StringUtils {
    @JvmStatic
    fun removeDoubleClick(view: View) = view.removeDoubleClick()
}
