/*
 * Renders one home-list category as a horizontal, snapping row of packs with a title and a see-all
 * control. bind assigns tvMore and mAdapter, so neither may be read before bind has run. Each call
 * builds a new layout manager, adapter and snap helper for the same RecyclerView. Tapping see-all
 * logs an analytics event and asks the hosting StickersMainActivity to show the category.
 */
package app.ui.holder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.analytics.Analytics
import app.stickerlist.MixedPacksAdapter

import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.data.serverresponce.Packs
import ralnodor.stickersforwhatsapp.utils.NetworkUtils
import ralnodor.stickersforwhatsapp.utils.SnapHelperAttacher
import ralnodor.stickersforwhatsapp.utils.removeDoubleClick
import ralnodor.stickersforwhatsapp.views.home.StickersMainActivity

class FeatureCategoryViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
    val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
    private val moreLayout: RelativeLayout = view.findViewById(R.id.more_layout)
    lateinit var tvMore: TextView
    private var layoutManager: LinearLayoutManager? = null
    lateinit var mAdapter: MixedPacksAdapter
    private var titleView: TextView? = null

    fun bind(serverCategoryListModel: Packs) {
        titleView = view.findViewById(R.id.title)
        tvMore = view.findViewById(R.id.tv_more)

        layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager

        mAdapter = MixedPacksAdapter()
        recyclerView.adapter = mAdapter

        // Clears any fling listener left by a snap helper from an earlier bind of this recycled
        // holder before a new one is attached.
        recyclerView.onFlingListener = null
        // Passes the packs together with the current connectivity and the category's native-ad
        // flag and position.
        mAdapter.addPacksWithNativeAds(serverCategoryListModel.stickers_packs_list,
                NetworkUtils.isInternetAvailable(recyclerView.context),
                serverCategoryListModel.native_enable,
                serverCategoryListModel.native_ad_pos,
                true)
        val gravitySnapHelper = SnapHelperAttacher()
        gravitySnapHelper.attachToRecyclerView(recyclerView)
        // Turned off so this inner horizontal list does not take part in the outer list's nested
        // scrolling.
        recyclerView.isNestedScrollingEnabled = false

        // A null cat_name leaves the title text as it was, which on a recycled holder may be an
        // earlier category's.
        if (serverCategoryListModel.cat_name != null) {
            titleView!!.text = serverCategoryListModel.cat_name
        }

        moreLayout.setOnClickListener {
            moreLayout.removeDoubleClick()
            // Any exception, including a failed cast when the context is not a
            // StickersMainActivity, is swallowed, so the click then does nothing.
            try {
                Analytics.event("Home_A_feature_see_all").send("User Click on see all packs button for  " + serverCategoryListModel.cat_name + " Category From Feature Category")
                (tvMore.context as StickersMainActivity).showPackOrAd(serverCategoryListModel)
            } catch (ignored: Exception) {
            }
        }
    }
}
