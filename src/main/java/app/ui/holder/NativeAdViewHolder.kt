/*
 * Renders a native ad by handing the item's adContainer and its context to NativeAdRenderer.
 */
package app.ui.holder

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.formats.UnifiedNativeAd

import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.utils.AdAwareAdapter
import ralnodor.stickersforwhatsapp.utils.NativeAdRenderer

class NativeAdViewHolder(view: View, private val callback: AdAwareAdapter) : RecyclerView.ViewHolder(view) {
    var view: View = view
    private var adContainer: LinearLayout? = itemView.findViewById(R.id.adContainer)

    fun bindAd(ad: UnifiedNativeAd?, position: Int) {
        with(adContainer) {
            // When the layout has no adContainer, the render call is skipped.
            this?.let { NativeAdRenderer.render(it.context, it) }
        }
    }
}
