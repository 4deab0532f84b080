/*
 * Adapter whose rows are AdapterItem objects: each item reports its own view type and binds itself
 * into whatever holder onCreateViewHolder built for that type. The items list is private and
 * starts empty.
 */
package app.stickerlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.utils.AdapterItem

class FeatureAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        @JvmField
        val CategoryAndApp: Int = 1

        @JvmField
        val BannerAd: Int = 503
    }

    private var items: ArrayList<AdapterItem> = ArrayList()

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        items[position].bindViewHolder(holder)
    }

    /**
     * Only BannerAd (503) gets a LayoutViewHolder with the recycler_view layout. CategoryAndApp
     * (1) and any unknown type fall back to AdViewHolder with ad_holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            CategoryAndApp -> AdViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.ad_holder, parent, false)
            )

            BannerAd -> LayoutViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.recycler_view, parent, false)
            )

            else -> AdViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.ad_holder, parent, false)
            )
        }
    }
}
