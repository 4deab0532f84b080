package app.recycler

import com.ixdarex.android.core.model.IGif

/** A GIF tile of the search results: its view type, its GIF and its index within its page. */
class GifRvItem(val type: Int, val gif: IGif) {
    var position: Int = 0
        private set

    fun setRelativePosition(position: Int): GifRvItem {
        this.position = position
        return this
    }
}
