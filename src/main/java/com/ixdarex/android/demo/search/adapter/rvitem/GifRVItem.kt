/*
 * Makes app.recycler.GifRvItem usable in this package under the name GifRVItem.
 */
package com.ixdarex.android.demo.search.adapter.rvitem

typealias GifRVItem = app.recycler.GifRvItem
