/*
 * A RecyclerView row for an ad slot that only looks up its optional ad_container layout when
 * created and has no bind step.
 */
package app.ui.holder

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.utils.AdAwareAdapter

class AdContainerHolder(var view: View, private val callback: AdAwareAdapter) : RecyclerView.ViewHolder(view) {
    private val adContainer: LinearLayout? = view.findViewById(R.id.ad_container)

}
