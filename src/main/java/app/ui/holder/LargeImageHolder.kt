/*
 * Binds a row holding a horizontal, snapping list of packs. Each bindCategories call installs a
 * new layout manager and PacksAdapter and notifies the hosting StickersMainActivity before any
 * data is set. It then passes the packs with ads always enabled, along with the native-ad switch
 * and the ad interval.
 */
package app.ui.holder

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.stickerlist.PacksAdapter
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.data.serverresponce.Packs
import ralnodor.stickersforwhatsapp.utils.SnapHelperAttacher
import ralnodor.stickersforwhatsapp.views.home.StickersMainActivity

class LargeImageHolder(var view: View) : RecyclerView.ViewHolder(view) {

    val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)
    lateinit var largeImageListAdapter: PacksAdapter


    fun bindCategories(
        serverCategoryListModel: ArrayList<Packs>,
        isNativeEnabled: Boolean,
        adPos: Int
    ) {
        val layoutManager = LinearLayoutManager(
            recyclerView.context,
            LinearLayoutManager.HORIZONTAL, false
        )
        recyclerView.layoutManager = layoutManager
        largeImageListAdapter = PacksAdapter()
        recyclerView.adapter = largeImageListAdapter
        (recyclerView.context as StickersMainActivity).onPacksAdapterAttached()
        largeImageListAdapter.setPacks(
            serverCategoryListModel,
            isAdEnable = true,
            isNativeAdEnable = isNativeEnabled,
            adIntervals = adPos,
            premium = true
        )

        // Clearing the fling listener first lets a new attacher be installed on a recycled row,
        // because androidx snap helpers throw IllegalStateException when the list already has one.
        recyclerView.onFlingListener = null
        SnapHelperAttacher().attachToRecyclerView(recyclerView)
        recyclerView.isNestedScrollingEnabled = false
    }
}
