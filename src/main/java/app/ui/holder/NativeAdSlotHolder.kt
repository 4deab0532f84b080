/*
 * A RecyclerView row for a native ad slot that draws into its optional ad container when bound.
 */
package app.ui.holder

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.utils.AdAwareAdapter
import ralnodor.stickersforwhatsapp.utils.NativeAdRenderer

class NativeAdSlotHolder(var view: View, private val callback: AdAwareAdapter) : RecyclerView.ViewHolder(view) {
    private val adContainer: LinearLayout? = view.findViewById(R.id.ad_container)

    /**
     * The container and its context are all that reach NativeAdRenderer, and a layout lacking
     * ad_container leaves the slot unrendered.
     */
    fun bindAd(unifiedNativeAd: UnifiedNativeAd?, position: Int) {
        adContainer?.let {
            NativeAdRenderer.render(it.context, it)
        }
    }
}
