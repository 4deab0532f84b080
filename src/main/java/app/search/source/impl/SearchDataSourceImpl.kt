package app.search.source.impl

import app.search.source.SearchDataSource
import app.search.view.SearchView
import com.ixdarex.android.core.network.ApiClient

/** Asks the GIF API and hands its answer, or the failure, to the view. */
class SearchDataSourceImpl(private val view: SearchView) : SearchDataSource {
    override fun search(query: String, limit: Int, pos: String, append: Boolean) {
        ApiClient.search(view.getContext(), query, limit, pos,
            { view.showResults(it, append) }, { view.showError(it, append) })
    }
}
