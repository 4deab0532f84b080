/*
 * Holds an item view and looks up its adContainer, which is null when the layout lacks it.
 */
package app.ui.holder

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import ralnodor.stickersforwhatsapp.R

class LinearViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val container: LinearLayout? = view.findViewById(R.id.adContainer)
}
