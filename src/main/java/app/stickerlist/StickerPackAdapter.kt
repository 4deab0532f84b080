/*
 * Backs a RecyclerView with a flat list of AdapterItem objects. Each item reports its own view
 * type and binds its own holder, so the adapter builds that list and maps type numbers to layouts.
 * Callers fill the list through submitStickerPacks, setFeaturedList, addPacks, insertPackRow or
 * addLoader; all of them except setFeaturedList end with notifyDataSetChanged. onCreateViewHolder
 * inflates a holder for each type, and onBindViewHolder hands it back to the item at that
 * position. Rows that hold a nested list save their scroll state in onViewRecycled and restore it
 * on the next bind through a map keyed by position.
 */
package app.stickerlist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics
import app.ui.holder.AdContainerHolder
import app.ui.holder.CategoryBannerHolder
import app.ui.holder.FeatureCategoryViewHolder
import app.ui.holder.LargeImageHolder
import app.ui.holder.LargeImageViewHolder
import app.ui.holder.LinearViewHolder
import app.ui.holder.NativeAdCardHolder
import app.viewmodel2.AdLoadingHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.material.snackbar.Snackbar
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.data.serverresponce.Packs
import ralnodor.stickersforwhatsapp.data.serverresponce.StickerPacks
import ralnodor.stickersforwhatsapp.manager.DownloadingManager
import ralnodor.stickersforwhatsapp.utils.AdAwareAdapter
import ralnodor.stickersforwhatsapp.utils.AdapterItem
import ralnodor.stickersforwhatsapp.utils.NetworkUtils
import ralnodor.stickersforwhatsapp.utils.StringUtils
import ralnodor.stickersforwhatsapp.views.home.StickersMainActivity
import ralnodor.stickersforwhatsapp.views.serverdetailactivity.ServerStickerPackDetailActivity
import ralnodor.stickersforwhatsapp.views.stickerpacklistactivity.StickerPackListActivity
import ralnodor.stickersforwhatsapp.wacode.WhitelistCheck

/**
 * Implements AdAwareAdapter and passes itself into the two ad holders it creates, so those holders
 * can call back into this adapter.
 */
class StickerPackAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AdAwareAdapter {
    /**
     * Single source for the item count, the view types and binding. Indexes here are the adapter
     * positions that key both maps below. submitStickerPacks and setFeaturedList replace the
     * contents; the other fill methods add to them.
     */
    private var items: ArrayList<AdapterItem> = arrayListOf()
    /**
     * Ads keyed by adapter position and read when a native ad card binds. A position with no entry
     * binds with a null ad.
     */
    private val nativeAds = HashMap<Int, UnifiedNativeAd>()
    /**
     * Saved layout-manager state for nested lists, keyed by the position the row had when it was
     * recycled. Only setFeaturedList clears it; other list changes leave old keys in place, so a
     * saved state follows the position, not the item.
     */
    private val scrollStates = HashMap<Int, Parcelable>()

    /**
     * Returns the live list itself, not a copy, so changes a caller makes alter the adapter
     * without any notify.
     */
    fun getItems() = items

    /**
     * View type numbers returned by the items' viewType() and switched on in onCreateViewHolder. A
     * value an item returns needs a matching branch there, or the row falls through to the server
     * pack row layout.
     */
    companion object {
        const val TYPE_PACK_LIST = 0
        const val TYPE_NATIVE_AD = 3

        const val ALL_PACKS_BANNER = 5

        const val TYPE_LINEAR_CONTAINER = 6

        const val TYPE_AD_CONTAINER = 566
        const val TYPE_LARGE_BANNER = 567
        const val TYPE_LARGE_IMAGE = 568
        const val TYPE_IMAGE_LIST = 569
        const val TYPE_HORIZONTAL_LIST = 570
        const val TYPE_HORIZONTAL_LIST_BANNER = 571
        /**
         * TYPE_HORIZONTAL_LIST_VIEW_DEFAULT and TYPE_LAYOUT_DEFAULT both inflate the same layout
         * into LayoutViewHolder.
         */
        const val TYPE_HORIZONTAL_LIST_VIEW_DEFAULT = 572
        const val TYPE_VERTICAL_LIST = 573
        const val TYPE_NATIVE_AD_CARD = 574

        const val TYPE_LOADING = 508
        const val TYPE_BANNER = 501
        const val TYPE_LAYOUT_DEFAULT = 503

        // request code used when opening the pack detail screen
        const val DETAIL_REQUEST_CODE = 502
    }


    /**
     * Row for one StickerPacks entry. Its view type is always TYPE_PACK_LIST. Type is not part of
     * the view type; it is passed on to bindPack, where 1 selects the home-screen binding and 2
     * the list-screen binding.
     */
    private class StickerPacksItem(private val stickerPack: StickerPacks, private val Type: Int) : AdapterItem() {
        override fun viewType(): Int = TYPE_PACK_LIST

        override fun bindViewHolder(holder: RecyclerView.ViewHolder) {
            (holder as PackViewHolder).bindPack(stickerPack, Type)
        }
    }

    /**
     * Row holding a whole list of packs, shown by LargeImageHolder. The orientation flag and span
     * count go unchanged to bindCategories. insertPackRow is the only method here that creates it.
     */
    private class PackRowItem(
        private val packs: ArrayList<Packs>,
        private val isVertical: Boolean,
        private val spanCount: Int
    ) : AdapterItem() {
        override fun viewType(): Int = TYPE_LARGE_IMAGE

        override fun bindViewHolder(holder: RecyclerView.ViewHolder) {
            (holder as LargeImageHolder).bindCategories(packs, isVertical, spanCount)
        }
    }

    /**
     * Row carrying the full featured list. setFeaturedList makes it the only item, at position 0.
     */
    private class FeaturedListItem(private val items: ArrayList<Packs>) : AdapterItem() {
        override fun viewType(): Int = TYPE_IMAGE_LIST

        override fun bindViewHolder(holder: RecyclerView.ViewHolder) {
            (holder as LargeImageViewHolder).bind(items)
        }
    }

    /**
     * Row for a Packs entry whose large banner flag is false. addPacks picks either this or
     * FeaturedPackItem for each entry.
     */
    private class PackItem(private val pack: Packs) : AdapterItem() {
        override fun viewType(): Int = TYPE_HORIZONTAL_LIST

        override fun bindViewHolder(holder: RecyclerView.ViewHolder) {
            (holder as FeatureCategoryViewHolder).bind(pack)
        }
    }

    /**
     * Row for a Packs entry whose large_banner_with_items is true. CategoryBannerHolder binds it,
     * and that holder's nested list is packsRecyclerView rather than recyclerView.
     */
    private class FeaturedPackItem(private val pack: Packs) : AdapterItem() {
        override fun viewType(): Int = TYPE_HORIZONTAL_LIST_BANNER

        override fun bindViewHolder(holder: RecyclerView.ViewHolder) {
            (holder as CategoryBannerHolder).bind(pack)
        }
    }

    /**
     * Adds a loading row at the end and refreshes the whole list. Any exception from the add or
     * the notify is caught and ignored.
     */
    fun addLoader() {
        try {
            items.add(SavedPacksAdapter.LoadingItem())
            notifyDataSetChanged()
        } catch (e: Exception) {

        }
    }

    /**
     * Adds to the current items without clearing them. Called after setFeaturedList, it puts these
     * rows below the featured row; calling it twice with the same list adds the packs twice. Null
     * entries are skipped by the ?.let.
     */
    fun addPacks(listofPacks: ArrayList<Packs>) {
        for (p in listofPacks) {
            p?.let {
                // The flag chooses the holder: true gives a banner row
                // (TYPE_HORIZONTAL_LIST_BANNER), false a plain horizontal list
                // (TYPE_HORIZONTAL_LIST).
                if (it.large_banner_with_items)
                    items.add(FeaturedPackItem(it))
                else
                    items.add(PackItem(it))
            }
        }
        // One full refresh after the loop, not one per added row.
        notifyDataSetChanged()
    }

    /**
     * Resets the adapter to a single featured row. The saved scroll states are dropped first: they
     * are keyed by position and would otherwise be restored onto the new rows. No notify is sent
     * here, so the screen shows the change only after a later notifying call such as addPacks.
     */
    fun setFeaturedList(listofPacks: ArrayList<Packs>) {
        scrollStates.clear()

        items.clear()
        items.add(FeaturedListItem(listofPacks))
    }


    /**
     * Inserts the row at position when position is no greater than the current size; a position
     * equal to the size appends. If position is past the end, the row goes to index 3 when there
     * are at least three items, and is not added otherwise. For example, 2 items with position 5
     * adds nothing, and 7 items with position 10 inserts at index 3. The notify runs in every
     * case, even when nothing was added.
     */
    fun insertPackRow(listOfPacks: ArrayList<Packs>, position: Int, vertical_listing: Boolean, spanCount: Int) {
        if (items.size >= position) {
            items.add(position, PackRowItem(listOfPacks, vertical_listing, spanCount))
        } else {
            if (items.size >= 3) {
                items.add(3, PackRowItem(listOfPacks, vertical_listing, spanCount))
            }
        }
        notifyDataSetChanged()
    }

    //Sticker Packs Activity Multiple Packs
    fun submitStickerPacks(listofSticker: ArrayList<StickerPacks>, type: Int, isWhitelisted: Boolean, show_ad: Boolean, showNativeAd: Boolean, adInterval: Int, showloading: Boolean) {
        // Rebuilds the list from scratch. For each index i, rows are added in this order: the
        // native ad slot, the loading row, the pack, and after the last pack a closing loading
        // row. Example with 25 packs, not whitelisted, show_ad, showNativeAd and showloading all
        // true, and adInterval 5: i=5 and i=15 get an ad before the pack; i=10 and i=20 get an ad
        // and a loader; i=24 adds no closing loader because 25 is not a multiple of 10.
        items.clear()
        // An empty input gives the empty range 0..-1, so the adapter ends up empty. Each index's
        // work sits inside its own try, so an exception drops only that index's rows. With
        // showNativeAd, show_ad and not whitelisted, an adInterval of zero makes the modulo throw
        // at every index, and no pack rows are added.
        for (i in 0..(listofSticker.size - 1)) {
            val stickerPack = listofSticker[i]
            try {
                if (!isWhitelisted) {
                    if (show_ad) {
                        // No ad goes before the first pack, because of i != 0. The slot is a
                        // NativeAdItem with no ad; it takes its ad from nativeAds when it binds.
                        if (showNativeAd && i % adInterval == 0 && i != 0) {
                            items.add(NativeAdItem(null))
                        }
                    }
                }
                // A loading row goes before every tenth pack (i = 10, 20, ...) only when both
                // show_ad and showloading are true. isWhitelisted plays no part in this.
                if (i != 0) {
                    if ((i % 10) == 0) {
                        if (show_ad) {
                            if (showloading) {
                                items.add(SavedPacksAdapter.LoadingItem())

                            }
                        }
                    }
                }
                // A pack with a null or empty sticker_pack_id gets no row, but the ad and loader
                // rows for its index are still added. The 2 selects bindListPack.
                if (stickerPack != null) {
                    if (stickerPack.sticker_pack_id != null) {
                        if (!stickerPack.sticker_pack_id.equals("")) {
                            items.add(StickerPacksItem(stickerPack, 2))
                        }
                    }
                }
                // The closing loader is added after the last pack only when the pack count is a
                // multiple of 10. For example, 20 packs end at i=19 and (19+1)%10 is 0. A single
                // pack is excluded by i != 0.
                if (i != 0 && listofSticker.size - 1 == i)
                    if (show_ad) {
                        if (showloading) {
                            if (0 == (i + 1) % 10)
                                items.add(SavedPacksAdapter.LoadingItem())
                        }
                    }

            } catch (e: Exception) {
            }
            stickerPack.first_ad_name.contentEquals("")
            if (i == listofSticker.size - 1)
                break
        }
        notifyDataSetChanged()

    }

    override fun getItemCount(): Int = items.size

    /**
     * The item reports its own type, and onCreateViewHolder maps that type to a layout. The same
     * item later binds the holder created for that type.
     */
    override fun getItemViewType(position: Int) = items[position].viewType()

    /**
     * Each branch hands the holder to the item at the same position. For the items defined in this
     * class, bindViewHolder casts to the holder class it expects, so an item bound to a different
     * holder throws ClassCastException. Holders not listed here are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (holder) {
            is PackViewHolder -> items[position].bindViewHolder(holder)
            is StickerPackCardHolder -> items[position].bindViewHolder(holder)
            is ParentViewHolder -> items[position].bindViewHolder(holder)
            is ContainerViewHolder -> items[position].bindViewHolder(holder)
            is BannerViewHolder -> items[position].bindViewHolder(holder)
            is LayoutViewHolder -> items[position].bindViewHolder(holder)
            is AdContainerHolder -> {
                items[position].bindViewHolder(holder)
            }
            is NativeAdCardHolder -> {
                // This cast and the setters depend on the item at this position being a
                // NativeAdItem, the item here that reports TYPE_NATIVE_AD_CARD. The ad and the
                // position are set before binding because bindViewHolder passes both fields to
                // bindAd.
                val nativeAdCardItem = items[position] as NativeAdItem
                nativeAdCardItem.setNativeAd(nativeAds[position])
                nativeAdCardItem.setPosition(position)

                nativeAdCardItem.bindViewHolder(holder)
            }
            is LargeImageHolder -> {
                // Binding comes first so the nested list has its data; then the scroll is
                // restored. A state saved for this position is reapplied; with none, the list
                // scrolls to the start so a reused holder does not keep the offset of the row it
                // showed before. Any failure, such as a null layout manager, is caught, and the
                // row keeps whatever scroll it had.
                items[position].bindViewHolder(holder)
                try {
                    var state = scrollStates[position]

                    if (state != null) {
                        holder.recyclerView.layoutManager!!.onRestoreInstanceState(state)
                    } else {
                        holder.recyclerView.layoutManager!!.scrollToPosition(0)
                    }
                } catch (ex: Exception) {

                }


            }
            is LargeImageViewHolder -> {
                // Same bind-then-restore sequence as the LargeImageHolder branch.
                items[position].bindViewHolder(holder)
                try {
                    var state = scrollStates[position]

                    if (state != null) {
                        holder.recyclerView.layoutManager!!.onRestoreInstanceState(state)
                    } else {
                        holder.recyclerView.layoutManager!!.scrollToPosition(0)
                    }
                } catch (ex: Exception) {

                }


            }
            is FeatureCategoryViewHolder -> {
                // Same bind-then-restore sequence, for the plain horizontal pack rows added by
                // addPacks.
                items[position].bindViewHolder(holder)
                try {
                    var state = scrollStates[position]

                    if (state != null) {
                        holder.recyclerView.layoutManager!!.onRestoreInstanceState(state)
                    } else {
                        holder.recyclerView.layoutManager!!.scrollToPosition(0)
                    }
                } catch (ex: Exception) {

                }
            }
            is CategoryBannerHolder -> {
                // Same bind-then-restore sequence, but this holder's nested list is
                // packsRecyclerView.
                items[position].bindViewHolder(holder)
                try {
                    var state = scrollStates[position]

                    if (state != null) {
                        holder.packsRecyclerView.layoutManager!!.onRestoreInstanceState(state)
                    } else {
                        holder.packsRecyclerView.layoutManager!!.scrollToPosition(0)
                    }
                } catch (ex: Exception) {

                }

            }
            is LinearViewHolder -> {
                items[position].bindViewHolder(holder)
            }
            is AdLoadingHolder -> {
                items[position].bindViewHolder(holder)
            }
        }
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches item views itself.
     * ContainerViewHolder serves both ALL_PACKS_BANNER and TYPE_LARGE_BANNER, each with its own
     * layout. Any type without a branch gets the server pack row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {

            // TYPE_NATIVE_AD uses the card layout and StickerPackCardHolder, not
            // NativeAdCardHolder; NativeAdCardHolder is used for TYPE_NATIVE_AD_CARD.
            TYPE_NATIVE_AD -> StickerPackCardHolder(layoutInflater.inflate(
                R.layout.card_for_sticker_pack_list_item,
                parent, false))
            TYPE_PACK_LIST -> PackViewHolder(layoutInflater.inflate(R.layout.server_sticker_pack_list_item, parent, false))
            ALL_PACKS_BANNER -> ContainerViewHolder(layoutInflater.inflate(R.layout.banner_item, parent, false))
            TYPE_LINEAR_CONTAINER -> ParentViewHolder(layoutInflater.inflate(R.layout.container, parent, false))
            TYPE_LARGE_IMAGE -> LargeImageHolder(layoutInflater.inflate(R.layout.feature_category_layout_item, parent,
                false))
            TYPE_HORIZONTAL_LIST_BANNER -> CategoryBannerHolder(layoutInflater.inflate(R.layout.category_banner_layout_item,
                parent, false))
            TYPE_HORIZONTAL_LIST -> FeatureCategoryViewHolder(layoutInflater.inflate(R.layout.feature_category_more_items,
                parent, false))
            TYPE_IMAGE_LIST -> LargeImageViewHolder(layoutInflater.inflate(R.layout.layout_small_banner_item,
                parent, false))
            TYPE_BANNER -> BannerViewHolder(layoutInflater.inflate(R.layout.banner_horizontal_item,
                parent, false))
            TYPE_LOADING -> AdLoadingHolder(layoutInflater.inflate(R.layout.item_loading_iw,
                parent, false))
            TYPE_VERTICAL_LIST -> LinearViewHolder(layoutInflater.inflate(R.layout.linear_list_item,
                parent, false))
            TYPE_HORIZONTAL_LIST_VIEW_DEFAULT -> LayoutViewHolder(layoutInflater.inflate(R.layout.banner_horizontal_item_default_more_packs,
                parent, false))
            TYPE_LAYOUT_DEFAULT -> LayoutViewHolder(layoutInflater.inflate(R.layout.banner_horizontal_item_default_more_packs,
                parent, false))
            TYPE_AD_CONTAINER -> AdContainerHolder(layoutInflater.inflate(R.layout.ad_container_item,
                parent, false), this)
            TYPE_LARGE_BANNER -> ContainerViewHolder(layoutInflater.inflate(R.layout.banner_item_large,
                parent, false))
            TYPE_NATIVE_AD_CARD -> NativeAdCardHolder(layoutInflater.inflate(R.layout.native_ad_homeactivity,
                parent, false), this)
            else -> PackViewHolder(layoutInflater.inflate(R.layout.server_sticker_pack_list_item, parent, false))
        }
    }

    /**
     * Saves the nested list's scroll state under the row's layoutPosition (its adapterPosition is
     * -1 once the data set has changed) so the bind step can restore it. This method has no
     * catch, so a null layout manager or a null saved state makes the !! throw here.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Only the four holder kinds that contain a nested list save state; all other holders
        // recycle with nothing kept.
        when (holder) {
            is LargeImageViewHolder -> {
                val position = holder.layoutPosition
                scrollStates[position] = holder.recyclerView.layoutManager!!.onSaveInstanceState()!!
            }
            is CategoryBannerHolder -> {
                val position = holder.layoutPosition
                scrollStates[position] = holder.packsRecyclerView.layoutManager!!.onSaveInstanceState()!!
            }
            is FeatureCategoryViewHolder -> {
                val position = holder.layoutPosition
                scrollStates[position] = holder.recyclerView.layoutManager!!.onSaveInstanceState()!!
            }
            is LargeImageHolder -> {
                val position = holder.layoutPosition
                scrollStates[position] = holder.recyclerView.layoutManager!!.onSaveInstanceState()!!
            }
        }
    }

    /**
     * Public, so ad slots can be created outside this class. When this adapter binds it,
     * onBindViewHolder first overwrites the ad with the nativeAds entry for that position, which
     * may be null. The ad given to the constructor is therefore replaced before it is shown here.
     */
    class NativeAdItem(private var nativeAd: UnifiedNativeAd?) : AdapterItem() {
        /**
         * Adapter position from the most recent bind; it is 0 until onBindViewHolder sets it.
         */
        private var position: Int = 0

        override fun viewType(): Int = TYPE_NATIVE_AD_CARD

        override fun bindViewHolder(holder: RecyclerView.ViewHolder) {

            (holder as NativeAdCardHolder).bindAd(nativeAd, position)
        }

        fun setNativeAd(value: UnifiedNativeAd?) {
            nativeAd = value
        }

        fun setPosition(value: Int) {
            position = value
        }
    }

    /**
     * Looks up the card views for TYPE_NATIVE_AD rows and defines no binding of its own;
     * onBindViewHolder passes it to the item at that position. The lookups go into non-null
     * fields, so a layout missing any of these ids throws during construction.
     */
    class StickerPackCardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconImageView: ImageView = itemView.findViewById(R.id.iv_card_thumbnail)
        private val lockIconImageView: ImageView = itemView.findViewById(R.id.iv_locked_thumbnail)
        private val titleTextView: TextView = itemView.findViewById(R.id.tv_card_name)
        private val lockTextView: TextView = itemView.findViewById(R.id.iv_locked)
        private val cardView: CardView = itemView.findViewById(R.id.cardview)
        private val cardLockedView: CardView = itemView.findViewById(R.id.cardview_locked)
    }

     /**
      * Holder for one sticker pack row. bindPack fills the thumbnails, name and publisher. Then
      * one of two screen-specific bindings decides whether add_button, add_button_loc or the
      * progress bar is shown, and wires the clicks. The row area ckickEvent always opens the
      * detail screen.
      */
     class PackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val packRootView: View = itemView.findViewById(R.id.item)
        private val packThumbnail1: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        private val packThumbnail2: ImageView = itemView.findViewById(R.id.iv_thumbnail_2)
        private val packThumbnail3: ImageView = itemView.findViewById(R.id.iv_thumbnail_3)
        private val packThumbnail4: ImageView = itemView.findViewById(R.id.iv_thumbnail_4)
        private val packName: TextView = itemView.findViewById(R.id.tv_name)
        private val packPublisher: TextView = itemView.findViewById(R.id.tv_publisher)
        private val add_button: ImageView = itemView.findViewById(R.id.iv_add)
        private val ckickEvent: LinearLayout = itemView.findViewById(R.id.ll_clickevent)
        private val ivShowLoader: ProgressBar = itemView.findViewById(R.id.iv_loading)
        private val add_button_loc: TextView = itemView.findViewById(R.id.iv_add_locked)

        // bindHomePack
        private fun bindHomePack(stickerHome: StickerPacks, bt: ImageView, ckickEvent: LinearLayout) {
            // The view's context must be a StickersMainActivity; any other host throws
            // ClassCastException here. sticker_pack_id and pack_is_premium are read with !!, so
            // both must be non-null.
            var activity: StickersMainActivity = bt.context as StickersMainActivity

            // The run block chooses which button is visible and wires its click. return@run leaves
            // early for packs that are premium in both places, so the general whitelist check
            // below does not overwrite that setup. The row click listener after the block is set
            // in every case.
            run {
                if (activity.isPackDownloaded(stickerHome.sticker_pack_id!!)) {
                    bt.visibility = View.VISIBLE
                    ivShowLoader.visibility = View.GONE
                    // The premium path needs both the server flag and the activity's stored copy
                    // (tempPack) to be premium. If the stored copy is missing or not premium,
                    // control falls through to the whitelist check.
                    if (stickerHome.pack_is_premium!!) {
                        var tempPack = activity.getPackById(stickerHome.sticker_pack_id!!)
                        if (tempPack?.premimmum == true) {
                            // If the user is not premium, the locked button opens the pack by id.
                            // If the user is premium but the pack is not whitelisted, the locked
                            // button adds the pack. Otherwise the add icon is shown and opens the
                            // detail screen.
                            if (!activity.isPremiumUser()) {
                                bt.visibility = View.GONE
                                add_button_loc.visibility = View.VISIBLE
                                add_button_loc.setOnClickListener(View.OnClickListener {
                                    StringUtils.removeDoubleClick(add_button_loc!!)
                                    activity.openPackById(stickerHome.sticker_pack_id!!)
                                })
                            } else if (!WhitelistCheck.isWhitelisted(activity, stickerHome.sticker_pack_id!!)) {
                                bt.visibility = View.GONE
                                add_button_loc.visibility = View.VISIBLE
                                add_button_loc.setOnClickListener(View.OnClickListener {
                                    StringUtils.removeDoubleClick(add_button_loc!!)
                                    (bt.context as StickersMainActivity).addStickerPack(stickerHome)
                                })
                            } else {
                                Glide.with(activity.applicationContext).load(R.drawable.ic_add_button).into(bt)
                                add_button_loc.visibility = View.GONE
                                // Network and download state are checked when the button is
                                // tapped, not at bind time. Offline, the detail screen opens only
                                // for a downloaded pack; otherwise a short snackbar appears on the
                                // tapped view.
                                bt.setOnClickListener { ivview ->
                                    StringUtils.removeDoubleClick(bt)
                                    Analytics.event("Home_A_item_clk").log("User Click on ${stickerHome.sticker_pack_name}" +
                                            " sticker pack From sticker Home activity")

                                    if (!NetworkUtils.isOnline(activity)) {
                                        if (activity.isPackDownloaded(stickerHome.sticker_pack_id!!)) {
                                            // The pack is passed as a Serializable extra under a
                                            // key read from string resources. The result comes
                                            // back to the host activity tagged with
                                            // DETAIL_REQUEST_CODE.
                                            val intent = Intent(ckickEvent.context, ServerStickerPackDetailActivity::class.java)
                                            val bundleCopy = Bundle()
                                            bundleCopy.putSerializable(ckickEvent.context.getString(R.string.sticker_pack_home_data), stickerHome)
                                            intent.putExtras(bundleCopy)
                                            (ckickEvent.context as Activity).startActivityForResult(intent, DETAIL_REQUEST_CODE)
                                        } else {
                                            Snackbar.make(ivview, activity.getString(R.string.not_sync_message), Snackbar.LENGTH_SHORT).show()
                                        }
                                    } else {
                                        val intent = Intent(ckickEvent.context, ServerStickerPackDetailActivity::class.java)
                                        val bundleCopy = Bundle()
                                        bundleCopy.putSerializable(ckickEvent.context.getString(R.string.sticker_pack_home_data), stickerHome)
                                        intent.putExtras(bundleCopy)
                                        (ckickEvent.context as Activity).startActivityForResult(intent, DETAIL_REQUEST_CODE)
                                    }
                                }
                            }
                            return@run
                        }
                    }
                    // Downloaded packs that did not take the premium path: if not whitelisted, the
                    // locked button adds the pack; if whitelisted, the add icon opens details.
                    if (!WhitelistCheck.isWhitelisted(activity, stickerHome.sticker_pack_id!!)) {
                        bt.visibility = View.GONE
                        add_button_loc.visibility = View.VISIBLE
                        add_button_loc.setOnClickListener(View.OnClickListener {
                            StringUtils.removeDoubleClick(add_button_loc!!)
                            (bt.context as StickersMainActivity).addStickerPack(stickerHome)
                        })
                    } else {
                        Glide.with(activity.applicationContext).load(R.drawable.ic_add_button).into(bt)
                        add_button_loc.visibility = View.GONE
                        bt.setOnClickListener { ivview ->
                            StringUtils.removeDoubleClick(bt)
                            Analytics.event("Home_item_clk").log("User Click on ${stickerHome.sticker_pack_name}" +
                                    " sticker pack From sticker Home activity")

                            if (!NetworkUtils.isOnline(activity)) {
                                if (activity.isPackDownloaded(stickerHome.sticker_pack_id!!)) {
                                    val intent = Intent(ckickEvent.context, ServerStickerPackDetailActivity::class.java)
                                    val bundleCopy = Bundle()
                                    bundleCopy.putSerializable(ckickEvent.context.getString(R.string.sticker_pack_home_data), stickerHome)
                                    intent.putExtras(bundleCopy)
                                    (ckickEvent.context as Activity).startActivityForResult(intent, DETAIL_REQUEST_CODE)
                                } else {
                                    Snackbar.make(ivview, activity.getString(R.string.not_sync_message), Snackbar.LENGTH_SHORT).show()
                                }
                            } else {
                                val intent = Intent(ckickEvent.context, ServerStickerPackDetailActivity::class.java)
                                val bundleCopy = Bundle()
                                bundleCopy.putSerializable(ckickEvent.context.getString(R.string.sticker_pack_home_data), stickerHome)
                                intent.putExtras(bundleCopy)
                                (ckickEvent.context as Activity).startActivityForResult(intent, DETAIL_REQUEST_CODE)
                            }
                        }
                    }
                } else {
                    // When DownloadingManager.equals returns true for the application context,
                    // only the progress bar is shown, and no button listener is set in this
                    // branch.
                    if (DownloadingManager.equals(bt.context.applicationContext)) {
                        bt.visibility = View.GONE
                        ivShowLoader.visibility = View.VISIBLE
                    } else {
                        // Pack not downloaded: the locked button opens details when online.
                        // Offline, it checks the download state again at tap time, because the
                        // download may have finished since bind.
                        bt.visibility = View.GONE
                        add_button_loc.visibility = View.VISIBLE
                        add_button_loc.setOnClickListener(View.OnClickListener {
                            StringUtils.removeDoubleClick(add_button_loc!!)
                            if (!NetworkUtils.isOnline(activity)) {


                                Analytics.event("Home_A_item_clk").log("User Click on ${stickerHome.sticker_pack_name}" +
                                        " sticker pack From sticker Home activity")

                                if (activity.isPackDownloaded(stickerHome.sticker_pack_id!!)) {
                                    val intent = Intent(ckickEvent.context, ServerStickerPackDetailActivity::class.java)
                                    val bundleCopy = Bundle()
                                    bundleCopy.putSerializable(ckickEvent.context.getString(R.string.sticker_pack_home_data), stickerHome)
                                    intent.putExtras(bundleCopy)
                                    (ckickEvent.context as Activity).startActivityForResult(intent, DETAIL_REQUEST_CODE)
                                } else {
                                    Snackbar.make(it, activity.getString(R.string.not_sync_message), Snackbar.LENGTH_SHORT).show()
                                }
                            } else {
                                val intent = Intent(ckickEvent.context, ServerStickerPackDetailActivity::class.java)
                                val bundleCopy = Bundle()
                                bundleCopy.putSerializable(ckickEvent.context.getString(R.string.sticker_pack_home_data), stickerHome)
                                intent.putExtras(bundleCopy)
                                (ckickEvent.context as Activity).startActivityForResult(intent, DETAIL_REQUEST_CODE)
                            }
                        })
                    }
                }
            }


            // Tapping the row opens details under the same online/offline rule as the buttons,
            // whatever state the buttons are in.
            ckickEvent.setOnClickListener { view ->
                StringUtils.removeDoubleClick(ckickEvent)
                Analytics.event("Home_A_item_clk").log("User Click on ${stickerHome.sticker_pack_name}" +
                        " Sticker pack From Sticker Home activity")
                if (!NetworkUtils.isOnline(activity)) {
                    if (activity.isPackDownloaded(stickerHome.sticker_pack_id!!)) {
                        val intent = Intent(ckickEvent.context, ServerStickerPackDetailActivity::class.java)
                        val bundleCopy = Bundle()
                        bundleCopy.putSerializable(ckickEvent.context.getString(R.string.sticker_pack_home_data), stickerHome)
                        intent.putExtras(bundleCopy)
                        (ckickEvent.context as Activity).startActivityForResult(intent, DETAIL_REQUEST_CODE)
                    } else {
                        Snackbar.make(view, activity.getString(R.string.not_sync_message), Snackbar.LENGTH_SHORT).show()

                    }
                } else {
                    val intent = Intent(ckickEvent.context, ServerStickerPackDetailActivity::class.java)
                    val bundleCopy = Bundle()
                    bundleCopy.putSerializable(ckickEvent.context.getString(R.string.sticker_pack_home_data), stickerHome)
                    intent.putExtras(bundleCopy)
                    (ckickEvent.context as Activity).startActivityForResult(intent, DETAIL_REQUEST_CODE)
                }
            }
        }

        // bindListPack
        private fun bindListPack(stickerHome: StickerPacks, bt: ImageView, ckickEvent: LinearLayout) {
            // Same structure as bindHomePack, for the list screen. The context must be a
            // StickerPackListActivity, and the premium, whitelist and add actions go through that
            // activity's findStickerPack, isPackPremium2, showPackDialog and enableStickerPack.
            var activity: StickerPackListActivity = bt.context as StickerPackListActivity
            run {
                if (activity.isPackDownloaded(stickerHome.sticker_pack_id!!)) {
                    if (stickerHome.pack_is_premium!!) {
                        var tempPack = activity.findStickerPack(stickerHome.sticker_pack_id!!)
                        if (tempPack?.premimmum == true) {

                            // When isPackPremium2 is false, the locked button shows the pack
                            // dialog. Otherwise, if the pack is not whitelisted, it calls
                            // enableStickerPack with the id and name, so sticker_pack_name must be
                            // non-null at tap time.
                            if (!activity.isPackPremium2()) {
                                bt.visibility = View.GONE
                                add_button_loc.visibility = View.VISIBLE
                                add_button_loc.setOnClickListener(View.OnClickListener {
                                    StringUtils.removeDoubleClick(add_button_loc!!)
                                    if (stickerHome.sticker_pack_id != null) {
                                        activity.showPackDialog(stickerHome.sticker_pack_id!!)
                                    }
                                })
                            } else if (!WhitelistCheck.isWhitelisted(activity, stickerHome.sticker_pack_id!!)) {
                                bt.visibility = View.GONE
                                add_button_loc.visibility = View.VISIBLE
                                add_button_loc.setOnClickListener(View.OnClickListener {
                                    StringUtils.removeDoubleClick(add_button_loc!!)
                                    (bt.context as StickerPackListActivity).enableStickerPack(stickerHome.sticker_pack_id!!,
                                        stickerHome.sticker_pack_name!!)
                                })
                            } else {
                                Glide.with(activity.applicationContext).load(R.drawable.ic_add_button).into(bt)
                                // bt is made visible here explicitly. Unlike bindHomePack, this
                                // binding does not show bt at the start of the downloaded branch,
                                // and a reused holder may have hidden it.
                                bt.visibility = View.VISIBLE
                                add_button_loc.visibility = View.GONE
                                Analytics.debug("123mkjjasdas-444")
                                // The double-click guard is applied to add_button; when called
                                // from bindPack, that is the same view as bt.
                                bt.setOnClickListener { ivview ->
                                    StringUtils.removeDoubleClick(add_button!!)
                                    Analytics.event("S_List_A_item_clk").log("User Click on ${stickerHome.sticker_pack_name}" +
                                            " sticker pack From sticker pack List activity")

                                    if (!NetworkUtils.isOnline(activity)) {
                                        if (activity.isPackDownloaded(stickerHome.sticker_pack_id!!)) {
                                            val intent = Intent(ckickEvent.context, ServerStickerPackDetailActivity::class.java)
                                            val bundleCopy = Bundle()
                                            bundleCopy.putSerializable(ckickEvent.context.getString(R.string.sticker_pack_home_data), stickerHome)
                                            intent.putExtras(bundleCopy)
                                            (ckickEvent.context as Activity).startActivityForResult(intent, DETAIL_REQUEST_CODE)
                                        } else {
                                            Snackbar.make(ivview, activity.getString(R.string.not_sync_message), Snackbar.LENGTH_SHORT).show()
                                        }
                                    } else {
                                        val intent = Intent(ckickEvent.context, ServerStickerPackDetailActivity::class.java)
                                        val bundleCopy = Bundle()
                                        bundleCopy.putSerializable(ckickEvent.context.getString(R.string.sticker_pack_home_data), stickerHome)
                                        intent.putExtras(bundleCopy)
                                        (ckickEvent.context as Activity).startActivityForResult(intent, DETAIL_REQUEST_CODE)
                                    }

                                }
                            }
                            return@run
                        }
                    }
                    // Downloaded packs that did not take the premium path: if not whitelisted, the
                    // locked button enables the pack; if whitelisted, the add icon opens details.
                    if (!WhitelistCheck.isWhitelisted(activity, stickerHome.sticker_pack_id!!)) {
                        Analytics.debug("123mkjjasdas-448-${stickerHome.sticker_pack_name}")
                        bt.visibility = View.GONE
                        add_button_loc.visibility = View.VISIBLE
                        add_button_loc.setOnClickListener {
                            StringUtils.removeDoubleClick(add_button_loc!!)
                            (bt.context as StickerPackListActivity).enableStickerPack(stickerHome.sticker_pack_id!!,
                                stickerHome.sticker_pack_name!!)
                        }
                    } else {
                        Glide.with(activity.applicationContext).load(R.drawable.ic_add_button).into(bt)
                        bt.visibility = View.VISIBLE
                        add_button_loc.visibility = View.GONE

                        bt.setOnClickListener { ivview ->

                            StringUtils.removeDoubleClick(add_button!!)
                            Analytics.event("S_List_A_item_clk").log("User Click on ${stickerHome.sticker_pack_name}" +
                                    " sticker pack From sticker pack List activity")

                            if (!NetworkUtils.isOnline(activity)) {
                                if (activity.isPackDownloaded(stickerHome.sticker_pack_id!!)) {
                                    val intent = Intent(ckickEvent.context, ServerStickerPackDetailActivity::class.java)
                                    val bundleCopy = Bundle()
                                    bundleCopy.putSerializable(ckickEvent.context.getString(R.string.sticker_pack_home_data), stickerHome)
                                    intent.putExtras(bundleCopy)
                                    (ckickEvent.context as Activity).startActivityForResult(intent, DETAIL_REQUEST_CODE)
                                } else {
                                    Snackbar.make(ivview, activity.getString(R.string.not_sync_message), Snackbar.LENGTH_SHORT).show()
                                }
                            } else {
                                val intent = Intent(ckickEvent.context, ServerStickerPackDetailActivity::class.java)
                                val bundleCopy = Bundle()
                                bundleCopy.putSerializable(ckickEvent.context.getString(R.string.sticker_pack_home_data), stickerHome)
                                intent.putExtras(bundleCopy)
                                (ckickEvent.context as Activity).startActivityForResult(intent, DETAIL_REQUEST_CODE)
                            }
                        }
                    }
                } else {
                    // Pack not downloaded: this binding has no progress state. The locked button
                    // opens details when online, or offline only if the pack has been downloaded
                    // by tap time.
                    bt.visibility = View.GONE
                    add_button_loc.visibility = View.VISIBLE
                    add_button_loc.setOnClickListener(View.OnClickListener {
                        StringUtils.removeDoubleClick(add_button_loc!!)
                        Analytics.event("S_List_A_item_clk").log("User Click on ${stickerHome.sticker_pack_name}" +
                                " sticker pack From sticker pack List activity")

                        if (!NetworkUtils.isOnline(activity)) {
                            if (activity.isPackDownloaded(stickerHome.sticker_pack_id!!)) {
                                val intent = Intent(ckickEvent.context, ServerStickerPackDetailActivity::class.java)
                                val bundleCopy = Bundle()
                                bundleCopy.putSerializable(ckickEvent.context.getString(R.string.sticker_pack_home_data), stickerHome)
                                intent.putExtras(bundleCopy)
                                (ckickEvent.context as Activity).startActivityForResult(intent, DETAIL_REQUEST_CODE)
                            } else {
                                Snackbar.make(it, activity.getString(R.string.not_sync_message), Snackbar.LENGTH_SHORT).show()
                            }
                        } else {
                            val intent = Intent(ckickEvent.context, ServerStickerPackDetailActivity::class.java)
                            val bundleCopy = Bundle()
                            bundleCopy.putSerializable(ckickEvent.context.getString(R.string.sticker_pack_home_data), stickerHome)
                            intent.putExtras(bundleCopy)
                            (ckickEvent.context as Activity).startActivityForResult(intent, DETAIL_REQUEST_CODE)
                        }

                    })
                }
            }
            // Row tap follows the same online/offline rule as the buttons and is set whatever the
            // run block decided.
            ckickEvent.setOnClickListener { view ->
                StringUtils.removeDoubleClick(ckickEvent!!)
                Analytics.event("S_List_A_item_clk").log("User Click on ${stickerHome.sticker_pack_name}" +
                        " sticker pack From sticker pack List activity")

                if (!NetworkUtils.isOnline(activity)) {
                    if (activity.isPackDownloaded(stickerHome.sticker_pack_id!!)) {
                        val intent = Intent(ckickEvent.context, ServerStickerPackDetailActivity::class.java)
                        val bundleCopy = Bundle()
                        bundleCopy.putSerializable(ckickEvent.context.getString(R.string.sticker_pack_home_data), stickerHome)
                        intent.putExtras(bundleCopy)
                        (ckickEvent.context as Activity).startActivityForResult(intent, DETAIL_REQUEST_CODE)
                    } else {
                        Snackbar.make(view, activity.getString(R.string.not_sync_message), Snackbar.LENGTH_SHORT).show()
                    }
                } else {
                    val intent = Intent(ckickEvent.context, ServerStickerPackDetailActivity::class.java)
                    val bundleCopy = Bundle()
                    bundleCopy.putSerializable(ckickEvent.context.getString(R.string.sticker_pack_home_data), stickerHome)
                    intent.putExtras(bundleCopy)
                    (ckickEvent.context as Activity).startActivityForResult(intent, DETAIL_REQUEST_CODE)
                }
            }
        }

        /**
         * stickers must be non-null. Thumbnails load only when the pack has at least four
         * stickers; with fewer, the four slots are cleared. Type 1 uses the home binding
         * and 2 the list binding; any other value sets only the name and publisher.
         */
        fun bindPack(stickerPack: StickerPacks, Type: Int) {
            // Each entry's toString() is the Glide source. DATA disk caching keeps the fetched
            // original data. The application context ties the requests to the app's lifecycle
            // rather than this screen's.
            if (stickerPack.stickers!!.size >= 4) {
                Glide.with(packRootView.context.applicationContext)
                    .load(stickerPack.stickers!![0].toString())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(packThumbnail1)

                Glide.with(packRootView.context.applicationContext)
                    .load(stickerPack.stickers!![1].toString())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(packThumbnail2)
                Glide.with(packRootView.context.applicationContext)
                    .load(stickerPack.stickers!![2].toString())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(packThumbnail3)
                Glide.with(packRootView.context.applicationContext)
                    .load(stickerPack.stickers!![3].toString())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(packThumbnail4)
            } else {
                // Clearing each slot cancels any pending load into it and releases its image, so a
                // reused holder does not show another pack's thumbnails.
                Glide.with(packRootView.context.applicationContext).clear(packThumbnail1)
                Glide.with(packRootView.context.applicationContext).clear(packThumbnail2)
                Glide.with(packRootView.context.applicationContext).clear(packThumbnail3)
                Glide.with(packRootView.context.applicationContext).clear(packThumbnail4)
            }
            packName.text = stickerPack.sticker_pack_name
            packPublisher.text = stickerPack.publisher
            when (Type) {
                1 -> {
                    bindHomePack(stickerPack, this.add_button, this.ckickEvent)
                }
                2 -> {
                    bindListPack(stickerPack, this.add_button, this.ckickEvent)
                }
            }
        }

    }

    /**
     * Holds the root view and a nullable container; a missing container id leaves it null rather
     * than throwing. It defines no binding, so any content comes from the item bound to it.
     */
    class ContainerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var parientView: View = view
        private var container: LinearLayout? = view.findViewById(R.id.container)
    }

    /**
     * Same shape as ContainerViewHolder; used for TYPE_LINEAR_CONTAINER rows with the container
     * layout.
     */
    class ParentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var parientView: View = view
        private var container: LinearLayout? = view.findViewById(R.id.container)
    }

    /**
     * Looks up four banner images, a title and a container into non-null fields, so the layout
     * must contain all six ids or construction throws. It defines no binding of its own.
     */
    class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rootView: View = view
        private var bannerView1: ImageView = rootView.findViewById(R.id.banner_imageView1)
        private var bannerView2: ImageView = rootView.findViewById(R.id.banner_imageView2)
        private var bannerView3: ImageView = rootView.findViewById(R.id.banner_imageView3)
        private var bannerView4: ImageView = rootView.findViewById(R.id.banner_imageView4)

        private var titleTextView: TextView = rootView.findViewById(R.id.tv_pack_title)
        private var container: LinearLayout = rootView.findViewById(R.id.banner_container)
    }
}
