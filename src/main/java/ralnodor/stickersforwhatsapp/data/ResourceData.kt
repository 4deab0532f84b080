package ralnodor.stickersforwhatsapp.data

import android.content.Context
import androidx.annotation.StringRes

/** The app's string resources, for code that holds no Context of its own. */
class ResourceData(private val context: Context) {
    fun getString(@StringRes id: Int): String = context.getString(id)
}
