/*
 * Lays out sticker packs in a RecyclerView with empty native ad slots spaced between them, either
 * as small rows or as large-image rows. Each Item reports a view type and casts the holder to the
 * class it expects, so onCreateViewHolder's type-to-holder mapping must stay in step with the
 * Items. Ads are attached late: onBindViewHolder looks up nativeAds by adapter position and pushes
 * the ad and position into the slot item before binding. Both add methods only rebuild items, so
 * the caller has to notify the adapter afterwards.
 */
package app.stickerlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.holder.NativeAdSlotHolder
import app.ui.holder.NativeAdViewHolder
import app.ui.holder.StickerPackHolder
import app.ui.holder.StickerPackViewHolder
import com.google.android.gms.ads.formats.UnifiedNativeAd
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.data.serverresponce.StickerPacks
import ralnodor.stickersforwhatsapp.utils.AdAwareAdapter

class MixedPacksAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AdAwareAdapter {

    companion object {
        @JvmField
        val NativeAd: Int = 1
        @JvmField
        val CategoryAndApp: Int = 0
        @JvmField
        val LargeImageBanner: Int = 3
        @JvmField
        val LargeBannerAd: Int = 4
    }

    /**
     * Keyed by adapter position in items, ad slots included. A position with no entry yields null,
     * which leaves that slot bound with no ad.
     */
    private val nativeAds: HashMap<Int, UnifiedNativeAd> = HashMap()

    private var items: ArrayList<Item> = ArrayList()

    abstract class Item {
        abstract fun getViewType(): Int
        abstract fun bindViewHolder(viewHolder: RecyclerView.ViewHolder)
    }

    class PacksItem(private val packs: StickerPacks) : Item() {
        /**
         * Returns the literal 0, which equals CategoryAndApp, so pack rows get a
         * StickerPackViewHolder.
         */
        override fun getViewType(): Int = 0

        override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder) {
            (viewHolder as StickerPackViewHolder).bind(packs)
        }
    }

    class NativeAdItem(private var nativeAd: UnifiedNativeAd?) : Item() {
        private var position: Int = 0

        override fun getViewType(): Int = NativeAd

        fun setNativeAd(nativeAd: UnifiedNativeAd?) {
            this.nativeAd = nativeAd
        }

        fun setPosition(position: Int) {
            this.position = position
        }

        override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder) {
            (viewHolder as NativeAdViewHolder).bindAd(nativeAd, position)
        }

        /**
         * Equality and hash depend only on nativeAd, so two slots that still hold no ad are equal
         * whatever their position.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NativeAdItem) return false
            return nativeAd == other.nativeAd
        }

        override fun hashCode(): Int {
            return nativeAd?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "NativeFeatureItem(nativeAd=$nativeAd)"
        }
    }


    class LargeImageItem(private val packs: StickerPacks) : Item() {
        override fun getViewType(): Int = LargeImageBanner

        override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder) {
            (viewHolder as StickerPackHolder).bindPack(packs)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LargeImageItem) return false
            // Equality follows StickerPacks.equals on the wrapped packs.
            return packs == other.packs
        }

        override fun hashCode(): Int {
            return packs.hashCode()
        }

        override fun toString(): String {
            return "LargeImageFeatureItems(items=$packs)"
        }
    }

    class NativeLargeBannerItem(private var nativeAd: UnifiedNativeAd?) : Item() {
        override fun getViewType(): Int = LargeBannerAd
        private var position: Int = 0

        fun setNativeAd(nativeAd: UnifiedNativeAd?) {
            this.nativeAd = nativeAd
        }

        fun setPosition(position: Int) {
            this.position = position
        }

        override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder) {
            (viewHolder as NativeAdSlotHolder).bindAd(nativeAd, position)
        }

        /**
         * As with NativeAdItem, only nativeAd takes part in equality; position is ignored.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NativeLargeBannerItem) return false
            return nativeAd == other.nativeAd
        }

        override fun hashCode(): Int {
            return nativeAd?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "NativeLargeBanner(nativeAd=$nativeAd)"
        }
    }

    /**
     * Example with adIntervals 3 and seven packs: slots go before indexes 3 and 6, giving P0 P1 P2
     * Ad P3 P4 P5 Ad P6, nine items in all. Index 0 never gets a slot. Since premium is tested
     * last, an adIntervals of 0 with both flags on throws ArithmeticException at index 1, even for
     * premium users.
     */
    fun addPacksWithNativeAds(
        list: ArrayList<StickerPacks>,
        isAdEnable: Boolean,
        isNativeAdEnable: Boolean,
        adIntervals: Int,
        premium: Boolean
    ) {
        items.clear()
        list.forEachIndexed { index, packs ->
            // An empty ad slot goes before every adIntervals-th pack
            if (isAdEnable && isNativeAdEnable && index != 0 && index % adIntervals == 0 && !premium) {
                items.add(NativeAdItem(null))
            }
            items.add(PacksItem(packs))
        }
    }

    /**
     * Uses the same spacing rule as addPacksWithNativeAds, but !premium is tested before the
     * modulo. Premium users therefore skip it, and an adIntervals of 0 only throws when ads would
     * be shown.
     */
    fun addPacksWithLargeBannerAds(
        list: ArrayList<StickerPacks>,
        isAdEnable: Boolean,
        isNativeAdEnable: Boolean,
        adIntervals: Int,
        premium: Boolean
    ) {
        items.clear()
        list.forEachIndexed { index, packs ->
            // An empty large banner slot goes before every adIntervals-th pack
            if (isAdEnable && isNativeAdEnable && !premium && index != 0 && index % adIntervals == 0) {
                items.add(NativeLargeBannerItem(null))
            }
            items.add(LargeImageItem(packs))
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return items[position].getViewType()
    }

    /**
     * Holders are matched by class rather than by view type. For both ad holders a safe cast sets
     * the ad, and then a hard cast sets the position. The hard cast throws if the item here is not
     * the matching slot type, so items and holders must come from the same view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NativeAdViewHolder) {
            (items[position] as? NativeAdItem)?.setNativeAd(nativeAds[position])
            (items[position] as NativeAdItem).setPosition(position)
            items[position].bindViewHolder(holder)
        } else if (holder is StickerPackViewHolder) {
            items[position].bindViewHolder(holder)
        } else if (holder is StickerPackHolder) {
            items[position].bindViewHolder(holder)
        } else if (holder is NativeAdSlotHolder) {
            (items[position] as? NativeLargeBannerItem)?.setNativeAd(nativeAds[position])
            (items[position] as NativeLargeBannerItem).setPosition(position)
            items[position].bindViewHolder(holder)
        }
    }

    /**
     * Unknown view types fall back to the small pack row, and both ad holders also receive this
     * adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            NativeAd -> NativeAdViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.native_ad_slot, parent, false),
                this
            )

            CategoryAndApp -> StickerPackViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.trending_share_holder, parent, false)
            )

            LargeImageBanner -> StickerPackHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_list_large_image, parent, false)
            )

            LargeBannerAd -> NativeAdSlotHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.native_large_banner_ad_slot, parent, false),
                this
            )

            else -> StickerPackViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.trending_share_holder, parent, false)
            )
        }
    }
}
