package app.ui.holder

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.stickerlist.PackCategoryAdapter

import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.data.serverresponce.Packs
import ralnodor.stickersforwhatsapp.utils.SnapHelperAttacher

/**
 * Shows a list of packs as a horizontal, snapping row backed by PackCategoryAdapter. Each bind
 * replaces the layout manager, adapter and snap helper, and largeImageListAdapter is only set once
 * bind has run.
 */
class LargeImageViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
    val recyclerView: RecyclerView = view.findViewById(R.id.large_image_recycler_view)
    lateinit var largeImageListAdapter: PackCategoryAdapter

    fun bind(list: ArrayList<Packs>) {
        val layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager
        largeImageListAdapter = PackCategoryAdapter(list)
        recyclerView.adapter = largeImageListAdapter
        // Clears the fling listener left by an earlier bind before the new snap helper is
        // attached.
        recyclerView.onFlingListener = null
        val gravitySnapHelper = SnapHelperAttacher()
        gravitySnapHelper.attachToRecyclerView(recyclerView)
        recyclerView.isNestedScrollingEnabled = false
    }
}
