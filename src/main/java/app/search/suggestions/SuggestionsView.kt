package app.search.suggestions

import android.content.Context
import android.view.LayoutInflater
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdarex.android.core.network.ApiClient
import ralnodor.stickersforwhatsapp.R

/** A row of the searches related to a query, fetched from the GIF API; a tap tells the listener. */
class SuggestionsView(context: Context) : HorizontalScrollView(context) {

    interface OnSuggestionClickListener {
        fun onSuggestionClick(position: Int, query: String, suggestion: String)
    }

    private val row = LinearLayout(context)
    private var query: String? = null

    init {
        addView(row)
        // Not zero-high while the suggestions load, or a grid laid out before they come shows it scrolled off.
        minimumHeight = (48 * resources.displayMetrics.density).toInt()
    }

    fun setQuery(query: String, listener: OnSuggestionClickListener?) {
        if (query == this.query) return
        this.query = query
        row.removeAllViews()
        ApiClient.searchSuggestions(context, query, { response ->
            if (query != this.query) return@searchSuggestions
            response.results.forEachIndexed { position, suggestion ->
                val chip = LayoutInflater.from(context).inflate(R.layout.item_gif_suggestion, row, false) as TextView
                chip.text = suggestion
                chip.setOnClickListener { listener?.onSuggestionClick(position, query, suggestion) }
                row.addView(chip)
            }
        }, {})
    }
}
