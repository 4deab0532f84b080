package app.search.source

/** Searches GIFs a page at a time: limit results from the position pos of the last answer. */
interface SearchDataSource {
    fun search(query: String, limit: Int, pos: String, append: Boolean)
}
