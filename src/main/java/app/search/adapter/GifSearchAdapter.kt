/*
 * Position 0 is fixed to suggestions, positions 1 to n read items[position - 1], and one extra row
 * exists only while loadError is set. Each mutator updates state, then calls notifyDataSetChanged,
 * so the whole grid rebinds; GIF tiles size themselves from the tinygif dimensions.
 */
package app.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.image.GifRequest
import app.image.GlideLoader
import app.recycler.GifRvItem
import app.search.suggestions.SuggestionsView
import com.ixdarex.android.demo.search.activity.SearchActivity
import ralnodor.stickersforwhatsapp.R

/**
 * The search results: the related searches first, then the GIF tiles (a tap opens the frame
 * picker), then an error row once a search failed.
 */
class GifSearchAdapter(private val activity: SearchActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<GifRvItem?>()
    private var query: String? = null
    private var loadError = false
    private var suggestionClickListener: SuggestionsView.OnSuggestionClickListener? = null

    fun setSuggestionClickListener(listener: SuggestionsView.OnSuggestionClickListener) {
        suggestionClickListener = listener
    }

    fun setQuery(query: String?) {
        this.query = query
        notifyDataSetChanged()
    }

    fun clearList() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Drops only the error row; items and query stay as they are.
     */
    fun clear() {
        loadError = false
        notifyDataSetChanged()
    }

    /**
     * With append false the new page replaces the list; with true it goes after the items already
     * shown.
     */
    fun addItems(list: List<GifRvItem?>, append: Boolean) {
        if (!append) items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun showLoadError() {
        loadError = true
        notifyDataSetChanged()
    }

    /**
     * Example: 20 items after a failed search give 1 + 20 + 1 = 22 rows; the suggestions row is
     * counted even with no items.
     */
    override fun getItemCount() = 1 + items.size + if (loadError) 1 else 0

    override fun getItemViewType(position: Int) = when {
        position == 0 -> TYPE_SUGGESTIONS
        // Any position past the last item is the error row, which exists only when loadError makes
        // the count reach it.
        position > items.size -> TYPE_ERROR
        else -> items[position - 1]!!.type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = when (viewType) {
            TYPE_SUGGESTIONS -> SuggestionsView(parent.context)
            TYPE_ERROR -> inflater.inflate(R.layout.item_gif_error, parent, false)
            else -> inflater.inflate(R.layout.item_gif, parent, false)
        }
        // Every row but a GIF tile gets full-span params, so it stretches across all columns
        // instead of sitting in one.
        if (viewType != TYPE_GIF) {
            view.layoutParams = StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { isFullSpan = true }
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (view is SuggestionsView) {
            query?.let { view.setQuery(it, suggestionClickListener) }
        }
        if (holder.itemViewType != TYPE_GIF) return
        // Subtracting one skips the suggestions row at position 0.
        val gif = items[position - 1]!!.gif
        val image = view.findViewById<ImageView>(R.id.gif_image)
        val dims = gif.getDims("tinygif")
        // The tile keeps the GIF's shape, so the grid staggers.
        image.layoutParams = (image.layoutParams as ConstraintLayout.LayoutParams).apply {
            // For a 220 by 124 tinygif this sets the ratio "220:124", so the tile's height follows
            // its column width.
            dimensionRatio = "${dims[0]}:${dims[1]}"
        }
        image.contentDescription = gif.getName()
        GlideLoader.loadGif(activity, GifRequest(image, gif.getUrl("tinygif")))
        // Tiles show the small tinygif rendition, while a tap passes the full gif URL to the crop
        // dialog.
        view.setOnClickListener { activity.showCropDialog(gif.getUrl("gif")) }
    }

    companion object {
        const val TYPE_SUGGESTIONS = 1
        const val TYPE_GIF = 2
        const val TYPE_ERROR = 3
    }
}
