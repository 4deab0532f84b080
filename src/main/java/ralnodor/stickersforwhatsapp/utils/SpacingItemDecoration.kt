package ralnodor.stickersforwhatsapp.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Puts [space] px between the grid cells, half on each side of a cell; [edge] px more above the first row. */
class SpacingItemDecoration(private val space: Int, private val edge: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val half = space / 2
        outRect.set(half, half, half, half)
        if (parent.getChildAdapterPosition(view) == 0) outRect.top += edge
    }
}
