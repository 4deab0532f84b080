/*
 * Lists category banners with empty native ad slots spaced between them. setPacks rebuilds the
 * item list and notifies the adapter in one step. onCreateViewHolder turns CategoryAndApp into a
 * BannerViewHolder and NativeAd into a NativeAdHolder, and each Item casts its holder to that
 * class when binding. Ad slots receive their ad at bind time from nativeAds, keyed by adapter
 * position.
 */
package app.stickerlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.holder.NativeAdHolder
import com.google.android.gms.ads.formats.UnifiedNativeAd
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.data.serverresponce.Packs
import ralnodor.stickersforwhatsapp.utils.AdAwareAdapter

class PacksAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AdAwareAdapter {

    companion object {
        @JvmField val NativeAd = 234
        @JvmField val CategoryAndApp = 123
    }

    private var items: ArrayList<Item> = ArrayList()
    /**
     * A missing key and a stored null both yield null, so the slot is bound with no ad.
     */
    private val nativeAds: HashMap<Int, UnifiedNativeAd?> = HashMap()

    abstract class Item {
        abstract fun getViewType(): Int

        abstract fun bindViewHolder(viewHolder: RecyclerView.ViewHolder)
    }

    class PacksItem(private val packs: Packs) : Item() {

        override fun getViewType(): Int {
            return CategoryAndApp
        }

        override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder) {
            (viewHolder as BannerViewHolder).bind(packs)
        }
    }

    /**
     * Equality and hash use only nativeAd and leave position out, so unfilled slots all compare
     * equal.
     */
    class NativeAdItem(private var nativeAd: UnifiedNativeAd?) : Item() {
        private var position = 0

        override fun getViewType(): Int {
            return NativeAd
        }

        fun setNativeAd(nativeAd: UnifiedNativeAd?) {
            this.nativeAd = nativeAd
        }

        fun setPosition(position: Int) {
            this.position = position;
        }

        override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder) {
            (viewHolder as NativeAdHolder).bindAd(nativeAd, position)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NativeAdItem) return false
            return nativeAd == other.nativeAd
        }

        override fun hashCode(): Int {
            return if (nativeAd != null) nativeAd.hashCode() else 0
        }

        override fun toString(): String {
            return "NativeFeatureItem(nativeAd=$nativeAd)"
        }
    }

    /**
     * Example with adIntervals 2 and five categories: C0 C1 Ad C2 C3 Ad C4, seven items in all.
     * Because premium is tested last, an adIntervals of 0 with both ad flags on throws
     * ArithmeticException at index 1, even for premium users.
     */
    fun setPacks(
        list: ArrayList<Packs>,
        isAdEnable: Boolean,
        isNativeAdEnable: Boolean,
        adIntervals: Int,
        premium: Boolean
    ) {
        items.clear()
        list.forEachIndexed { index, packs ->
            // An empty ad slot goes before every adIntervals-th category
            if (isAdEnable && isNativeAdEnable && index != 0 && index % adIntervals == 0 && !premium ) {
                items.add(NativeAdItem(null))
            }
            items.add(PacksItem(packs))
        }
        // Needed because items was replaced wholesale; without it RecyclerView keeps the counts
        // and rows of the old list.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].getViewType()
    }

    /**
     * The safe cast fills the ad, and the hard cast fills the position and throws if the item here
     * is not a NativeAdItem. Holders other than these two types are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NativeAdHolder) {
            (items[position] as? NativeAdItem)?.setNativeAd(nativeAds[position])
            (items[position] as NativeAdItem).setPosition(position)
            items[position].bindViewHolder(holder)
        } else if (holder is BannerViewHolder) {
            items[position].bindViewHolder(holder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            CategoryAndApp -> BannerViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.ad_holder, parent, false)
            )

            NativeAd -> NativeAdHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.ad_native_layout, parent, false), this
            )

            else -> BannerViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.ad_holder, parent, false)
            )
        }
    }
}
