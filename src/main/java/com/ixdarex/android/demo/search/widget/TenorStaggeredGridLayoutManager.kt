package com.ixdarex.android.demo.search.widget

import androidx.recyclerview.widget.StaggeredGridLayoutManager

/** The staggered grid of the GIF search results. */
class TenorStaggeredGridLayoutManager(spanCount: Int, orientation: Int) :
    StaggeredGridLayoutManager(spanCount, orientation)
