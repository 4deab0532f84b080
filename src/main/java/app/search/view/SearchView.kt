package app.search.view

import android.content.Context
import com.ixdarex.android.core.response.impl.GifsResponse

/** The screen a GIF search answers to: a page of results (appended or replacing), or the error. */
interface SearchView {
    fun getContext(): Context

    fun showResults(response: GifsResponse, append: Boolean)

    fun showError(err: Error, append: Boolean)
}
