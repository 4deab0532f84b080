/*
 * Binds one category row: a banner image, a title, a category name and a horizontal list of the
 * category's packs with ads mixed in. Each bind call builds a new MixedPacksAdapter and layout
 * manager for the nested list, notifies the hosting StickersMainActivity, and then fills the
 * adapter. A See All tap logs an event and hands the whole category to the activity. The view's
 * context must be a StickersMainActivity, because bind casts to it outside any try block.
 */
package app.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics
import app.stickerlist.MixedPacksAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.data.serverresponce.Packs
import ralnodor.stickersforwhatsapp.utils.NetworkUtils
import ralnodor.stickersforwhatsapp.utils.removeDoubleClick
import ralnodor.stickersforwhatsapp.views.home.StickersMainActivity

class CategoryBannerHolder(var view: View) : RecyclerView.ViewHolder(view) {
    private val titleText: TextView = view.findViewById(R.id.banner_primary_text)
    private val categoryNameText: TextView = view.findViewById(R.id.name)
    private val seeAllButton: TextView = view.findViewById(R.id.txt_seeall)
    private val bannerImage: ImageView = view.findViewById(R.id.imageview)
    val packsRecyclerView: RecyclerView = view.findViewById(R.id.packs_recyclerview)

    /**
     * A fresh adapter replaces this on every bind, so reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: MixedPacksAdapter
    private lateinit var layoutManager: LinearLayoutManager

    fun bind(pack: Packs) {
        // Set titles
        titleText.text = pack.primary_text_banner
        categoryNameText.text = pack.cat_name.toString().trim()

        // Initialize RecyclerView
        mAdapter = MixedPacksAdapter()
        layoutManager = LinearLayoutManager(
            categoryNameText.context,
            LinearLayoutManager.HORIZONTAL, false
        )
        packsRecyclerView.layoutManager = layoutManager
        packsRecyclerView.adapter = mAdapter

        // Clearing the fling listener drops one left on the recycled list. With nested scrolling
        // off, the inner list does not pass its scrolling to an enclosing scrolling parent.
        packsRecyclerView.onFlingListener = null
        packsRecyclerView.isNestedScrollingEnabled = false;

        // Add packs with ads
        (seeAllButton.context as StickersMainActivity).onPacksAdapterAttached()
        // The online flag is read once per bind, so ads are placed for the connectivity at bind
        // time, not when the row scrolls into view later.
        mAdapter.addPacksWithLargeBannerAds(
            pack.stickers_packs_list, NetworkUtils.isOnline(titleText.context), pack.native_enable,
            pack.native_ad_pos,true)

        // Load banner image
        Glide.with(titleText.context.applicationContext)
            .load(pack.banner_url)
            .placeholder(R.drawable.placeholder_image_banner)
            .error(R.drawable.placeholder_image_banner)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .into(bannerImage)

        // See All button
        seeAllButton.setOnClickListener {
            seeAllButton.removeDoubleClick()
            try {
                Analytics.logEvent("Home_A_large_img_see_al")
                    .setLabel("User Click on see all packs button for  ${pack.cat_name} Category From Large background image category")
                (categoryNameText.context as StickersMainActivity).showPackOrAd(pack)
            } catch (e: Exception) {
            }
        }
    }
}
