package ralnodor.stickersforwhatsapp.utils

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView whose edge fades at the bottom only (the server pack's sticker grid). */
class BottomFadingRecyclerView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    init {
        isVerticalFadingEdgeEnabled = true
    }

    override fun getTopFadingEdgeStrength(): Float = 0f
}
