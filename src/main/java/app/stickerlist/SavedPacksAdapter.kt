/*
 * Backs a RecyclerView list of saved sticker packs in which pack rows are mixed with native ad
 * slots and loading rows. setStickerPacks flattens the pack list into one ordered items list and
 * refreshes the view. The adapter then maps each position to its item's view type, creates a
 * holder for that type and lets the item bind itself. Pack rows load four preview stickers with
 * Glide. From the pack's premium flag, the user's premium state and the whitelist check, each row
 * shows either an icon that opens the details screen or a label that adds or opens the pack. Click
 * handlers cast the row's context to StickersMainActivity or Activity, so rows must be shown
 * inside such an activity.
 */
package app.stickerlist

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.holder.NativeAdCardHolder
import app.viewmodel2.AdLoadingHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.gms.ads.formats.UnifiedNativeAd
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.utils.AdAwareAdapter
import ralnodor.stickersforwhatsapp.utils.AdapterItem
import ralnodor.stickersforwhatsapp.utils.removeDoubleClick
import ralnodor.stickersforwhatsapp.views.home.StickersMainActivity
import ralnodor.stickersforwhatsapp.views.saveddetailactivity.StickerPackDetailsActivity
import ralnodor.stickersforwhatsapp.wacode.StickerPack
import ralnodor.stickersforwhatsapp.wacode.WhitelistCheck

/**
 * Every call to setStickerPacks rebuilds the items list from scratch, so the positions used by
 * onBindViewHolder and by nativeAds are only valid for the latest call.
 */
class SavedPacksAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AdAwareAdapter {
    companion object {
        /**
         * Number of preview slots in a pack row. bindPack loads stickers 0 to 3 only when a pack
         * has at least this many, and clears the slots otherwise.
         */
        const val WHATSAPP_STICKER_MAX_PREVIEW_IMAGE = 4
    }

    /**
     * Flattened rows in display order; an index here is the adapter position used by
     * getItemViewType and onBindViewHolder.
     */
    private val items = ArrayList<AdapterItem>()
    /**
     * Native ads keyed by adapter position, not by ad count. onBindViewHolder hands the entry for
     * a position to the NativeAdItem found there, and a missing key gives null.
     */
    private val nativeAds = HashMap<Int, UnifiedNativeAd>()

    /**
     * Rebuilds the rows from stickerPacks. For each index, an empty ad slot comes first when ads
     * are on, the activity is not premium, interval ads are on and the index is a nonzero multiple
     * of adInterval. Next comes a loading row when ads and the loader are on and the index is a
     * nonzero multiple of 10, and then the pack row. Example: 21 packs, adInterval 5, all flags
     * on: ads go before packs 5, 10, 15 and 20, loading rows before packs 10 and 20, then one
     * final loading row.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setStickerPacks(
        stickerPacks: ArrayList<StickerPack>,
        showAds: Boolean,
        isMainActivityPremium: Boolean,
        showAdsInterval: Boolean,
        adInterval: Int,
        showLoader: Boolean,
    ) {
        // Clearing first means each call replaces earlier rows instead of appending to them.
        items.clear()
        stickerPacks.forEachIndexed { index, stickerPack ->
            if (showAds && !isMainActivityPremium) {
                if (showAdsInterval) {
                    // adInterval must be nonzero whenever this check runs, since it is used as a
                    // divisor.
                    if (index != 0 && index % adInterval == 0) {
                        items.add(NativeAdItem(null))
                    }
                }
            }
            if (index != 0 && index % 10 == 0) {
                if (showAds && showLoader) {
                    items.add(LoadingItem())

                }
            }
            items.add(PackItem(stickerPack))
            // For the last pack (index 0 excluded), a loading row follows it when the pack count
            // is a multiple of 10. With 20 packs, index 19 gives 20 % 10 == 0, so one loading row
            // is added here and another by the unconditional add below.
            if (index!=0){
                try {
                    if (stickerPacks.size - 1 == index) {

                        if (showAds && showLoader) {

                            if ((index + 1) % 10 ==0) {
                                items.add(LoadingItem())
                            }
                        }
                    }
                } catch (e: Exception) {

                }
            }
        }
        // Added on every call, even for an empty list, which then shows only this loading row.
        items.add(LoadingItem())
        // The whole list is replaced, so a full refresh is signalled instead of per-item changes.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The view type comes from the item, so it must match a case in onCreateViewHolder: PackItem
     * gives 2, NativeAdItem 504 and LoadingItem TYPE_LOADING.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].viewType()
    }

    /**
     * Binding is delegated to the item at the same position; a holder of any other class is left
     * unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PackViewHolder, is StickerPackAdapter.ContainerViewHolder, is HeaderViewHolder, is LayoutViewHolder -> {
                items[position].bindViewHolder(holder)
            }
            is NativeAdCardHolder -> {
                // The cast relies on type 504 coming from NativeAdItem, since that type is what
                // created this holder.
                val item = items[position] as NativeAdItem
                // The ad and position are pushed into the item right before binding, so a rebind
                // after nativeAds changes picks up the new ad.
                item.setNativeAd(nativeAds[position])
                item.setPosition(position)
                item.bindViewHolder(holder)
            }
            is AdLoadingHolder -> {
                items[position].bindViewHolder(holder)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each case inflates its own layout, and any unlisted type falls back to a pack row.
        return when (viewType) {
            2 -> {
                PackViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.sticker_pack_list_item, parent, false)
                )
            }
            5 -> {
                StickerPackAdapter.ContainerViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.card_content_view, parent, false)
                )
            }
            4 -> {
                HeaderViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.sticker_detail_header, parent, false)
                )
            }
            503 -> {
                LayoutViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.empty_packs, parent, false)
                )
            }
            504 -> {
                // The ad holder receives this adapter as well as its view.
                NativeAdCardHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.nativead_card_layout, parent, false),
                    this
                )
            }
            StickerPackAdapter.TYPE_LOADING -> {
                AdLoadingHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.ad_loading_item, parent, false)
                )
            }
            else -> {
                PackViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.sticker_pack_list_item, parent, false)
                )
            }
        }
    }

    /**
     * Wraps one pack. Binding requires a PackViewHolder, which view type 2 yields.
     */
    private class PackItem(private val stickerPack: StickerPack) : AdapterItem() {
        override fun viewType(): Int {
            return 2
        }

        override fun bindViewHolder(holder: RecyclerView.ViewHolder) {
            holder as PackViewHolder
            holder.bindPack(stickerPack)
        }
    }

    /**
     * setStickerPacks creates this item with a null ad. onBindViewHolder fills in the ad and its
     * adapter position each time it binds.
     */
    class NativeAdItem(private var nativeAd: UnifiedNativeAd?) : AdapterItem() {
        private var adPosition = 0
        override fun viewType(): Int {
            return 504
        }

        fun setNativeAd(ad: UnifiedNativeAd?) {
            nativeAd = ad
        }

        fun setPosition(position: Int) {
            this.adPosition = position
        }

        override fun bindViewHolder(holder: RecyclerView.ViewHolder) {
            (holder as NativeAdCardHolder).bindAd(this.nativeAd, adPosition)
        }
    }

    /**
     * Carries no data; binding only calls bind on the loader holder.
     */
    class LoadingItem : AdapterItem() {
        override fun viewType(): Int {
            return StickerPackAdapter.TYPE_LOADING
        }

        override fun bindViewHolder(holder: RecyclerView.ViewHolder) {
            (holder as AdLoadingHolder).bind()
        }
    }

    /**
     * Only looks up the header's four preview images, title and layout; no code here writes to
     * them.
     */
    class HeaderViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        private val previewImage1: ImageView = view.findViewById(R.id.headerAvatar1)
        private val previewImage2: ImageView = view.findViewById(R.id.headerAvatar2)
        private val previewImage3: ImageView = view.findViewById(R.id.headerAvatar3)
        private val previewImage4: ImageView = view.findViewById(R.id.headerAvatar4)
        private val titleText: TextView = view.findViewById(R.id.titleText)
        private val headerLayout: LinearLayout = view.findViewById(R.id.headerLayout)
    }

    /**
     * Row for one pack. bindPack fills the previews and texts, and bindPremiumState decides which
     * of premiumIcon and premiumLabel is visible and what each click does.
     */
    class PackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var check_premium: View = itemView.findViewById(R.id.check_premium)
        private val previewImage1: ImageView = itemView.findViewById(R.id.singleStickerPackAvatar1)
        private val previewImage2: ImageView = itemView.findViewById(R.id.singleStickerPackAvatar2)
        private val previewImage3: ImageView = itemView.findViewById(R.id.singleStickerPackAvatar3)
        private val previewImage4: ImageView = itemView.findViewById(R.id.singleStickerPackAvatar4)
        private val nameText: TextView = itemView.findViewById(R.id.singleStickerPackName)
        private val publisherText: TextView = itemView.findViewById(R.id.singleStickerPackPublisher)
        private val premiumIcon: ImageView = itemView.findViewById(R.id.premiumIcon)
        private val clickContainer: LinearLayout = itemView.findViewById(R.id.click_container)
        private val premiumLabel: TextView = itemView.findViewById(R.id.premiumLabel)

        fun bindPack(pack: StickerPack) {
            // The four previews are loaded only when a pack has at least four stickers. Packs with
            // fewer stickers get the four previews cleared, so a recycled row drops the last pack's.
            if (pack.stickers.size >= WHATSAPP_STICKER_MAX_PREVIEW_IMAGE) {
                // The application context ties these requests to the app rather than the activity.
                // DATA caching keeps the source bytes on disk, and the loading drawable shows
                // while loading and on failure.
                Glide.with(check_premium.context.applicationContext)
                    .load(pack.stickers[0].uri)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loading)
                    .into(previewImage1)

                Glide.with(check_premium.context.applicationContext)
                    .load(pack.stickers[1].uri)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loading)
                    .into(previewImage2)

                Glide.with(check_premium.context.applicationContext)
                    .load(pack.stickers[2].uri)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loading)
                    .into(previewImage3)

                Glide.with(check_premium.context.applicationContext)
                    .load(pack.stickers[3].uri)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loading)
                    .into(previewImage4)
            } else {
                // Clearing cancels any pending load into each slot and empties it.
                Glide.with(check_premium.context.applicationContext).clear(previewImage1)
                Glide.with(check_premium.context.applicationContext).clear(previewImage2)
                Glide.with(check_premium.context.applicationContext).clear(previewImage3)
                Glide.with(check_premium.context.applicationContext).clear(previewImage4)
            }
            nameText.text = pack.name
            publisherText.text = pack.publisher
            bindPremiumState(pack, premiumIcon)
            // The listener captures this pack, so it is set again on every bind to follow
            // recycling.
            clickContainer.setOnClickListener { view -> openPackDetails(this, pack, view) }
        }

        /**
         * Requires the row's context to be an Activity, since the launch for a result is made on
         * it.
         */
        private fun openPackDetails(holder: PackViewHolder, pack: StickerPack, view: View) {
            holder.clickContainer.removeDoubleClick()
            val intent = Intent(
                holder.premiumIcon.context,
                StickerPackDetailsActivity::class.java
            )
            // The extra key is a string resource and the value is the pack identifier. The details
            // screen reads the same key. DETAIL_REQUEST_CODE is shared by every details launch in
            // this holder.
            intent.putExtra(
                holder.premiumIcon.context.getString(R.string.sticker_pack_details),
                pack.identifier
            )
            (holder.premiumIcon.context as Activity).startActivityForResult(intent, StickerPackAdapter.DETAIL_REQUEST_CODE)
        }

        /**
         * Sets a default icon click first; branches that show the icon replace it, and branches
         * that hide it leave it unreachable. For a premium pack and a premium user, the icon shows
         * if the pack is whitelisted, otherwise a label that adds the pack to WhatsApp. A premium
         * pack with a non-premium user shows a label that opens the pack by id. A free pack shows
         * the icon if whitelisted, otherwise the add label.
         */
        private fun bindPremiumState(pack: StickerPack, view: ImageView) {
            // Because of this cast, the row can only be bound inside StickersMainActivity.
            val mActivity = view.context as StickersMainActivity
            view.setOnClickListener { popView -> openDetailsFromImage(view, pack, popView) }

            if (pack.premimmum) {
                if (mActivity.isPremiumUser()) {
                    if (!WhitelistCheck.isWhitelisted(mActivity, pack.identifier)) {
                        // Both visibilities are set in every branch, so a recycled row does not
                        // keep the previous pack's icon or label state.
                        premiumLabel.visibility = View.VISIBLE
                        view.visibility = View.GONE

                        premiumLabel.setOnClickListener { popView ->
                            onPremiumLabelClick(this, view, pack, popView)
                        }
                    } else {
                        // Replaces the icon image with the app logo for a whitelisted pack.
                        Glide.with(mActivity.applicationContext).load(R.drawable.ic_app_load_logo)
                            .into(view)
                        premiumLabel.visibility = View.GONE
                        view.visibility = View.VISIBLE
                        view.setOnClickListener { popView ->
                            openDetailsFromView(view, pack, popView)
                        }
                    }
                } else {
                    premiumLabel.visibility = View.VISIBLE
                    view.visibility = View.GONE

                    //if app is not premium have listener as well

                    premiumLabel.setOnClickListener { popView ->
                        onUnlockMainClick(this, mActivity, pack, popView)
                    }
                }
            } else {
                val isWhitelisted = WhitelistCheck.isWhitelisted(mActivity, pack.identifier)
                if (!isWhitelisted ) {
                    premiumLabel.visibility = View.VISIBLE
                    view.visibility = View.GONE

                    premiumLabel.setOnClickListener { popView ->
                        onUnlockClick(this, view, pack, popView)
                    }
                } else {
                    Glide.with(mActivity.applicationContext).load(R.drawable.ic_app_load_logo)
                        .into(view)
                    premiumLabel.visibility = View.GONE
                    view.visibility = View.VISIBLE
                    view.setOnClickListener { popView ->
                        openDetailsFromIcon(view, pack, popView)
                    }
                }


            }
        }

        /**
         * Same launch as openDetailsFromView and openDetailsFromIcon: the pack identifier goes
         * under the details key, started for a result with DETAIL_REQUEST_CODE.
         */
        private fun openDetailsFromImage(view: ImageView, pack: StickerPack, popView: View) {
            view.removeDoubleClick()
            val mainView = view.context
            val intent = Intent(view.context, StickerPackDetailsActivity::class.java)
            intent.putExtra(view.context.getString(R.string.sticker_pack_details), pack.identifier)
            (mainView as StickersMainActivity).startActivityForResult(intent, StickerPackAdapter.DETAIL_REQUEST_CODE)
        }

        private fun onPremiumLabelClick(
            holder: PackViewHolder,
            view: ImageView,
            pack: StickerPack,
            popView: View,
        ) {
            // Label click for a premium pack of a premium user that is not whitelisted yet; it
            // hands the id and name to the activity's addPackToWhatsApp.
            holder.premiumLabel.removeDoubleClick()
            (view.context as StickersMainActivity).addPackToWhatsApp(pack.identifier, pack.name)
        }

        private fun openDetailsFromView(view: ImageView, pack: StickerPack, popView: View) {
            view.removeDoubleClick()
            val mainView = view.context
            val intent = Intent(view.context, StickerPackDetailsActivity::class.java)
            intent.putExtra(view.context.getString(R.string.sticker_pack_details), pack.identifier)
            (mainView as StickersMainActivity).startActivityForResult(intent, StickerPackAdapter.DETAIL_REQUEST_CODE)
        }

        private fun onUnlockMainClick(
            holder: PackViewHolder,
            mActivity: StickersMainActivity?,
            pack: StickerPack,
            popView: View,
        ) {

            holder.premiumLabel.removeDoubleClick()
            // Safe call, so a null activity makes this click do nothing beyond removeDoubleClick.
            mActivity?.openPackById(pack.identifier)


        }

        private fun onUnlockClick(
            holder: PackViewHolder,
            view: ImageView,
            pack: StickerPack,
            popView: View,
        ) {
            // Same action as onPremiumLabelClick, reached from free packs that are not
            // whitelisted.
            holder.premiumLabel.removeDoubleClick()
            (view.context as StickersMainActivity).addPackToWhatsApp(pack.identifier, pack.name)
        }

        /**
         * Icon click for whitelisted free packs.
         */
        private fun openDetailsFromIcon(view: ImageView, pack: StickerPack, popView: View) {
            view.removeDoubleClick()
            val mainView = view.context
            val intent = Intent(view.context, StickerPackDetailsActivity::class.java)
            intent.putExtra(view.context.getString(R.string.sticker_pack_details), pack.identifier)
            (mainView as StickersMainActivity).startActivityForResult(intent, StickerPackAdapter.DETAIL_REQUEST_CODE)
        }

    }

}
