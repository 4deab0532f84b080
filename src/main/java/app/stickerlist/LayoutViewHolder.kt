/*
 * Keeps a row view and its container layout; setView swaps the stored view but leaves container
 * pointing into the original one.
 */
package app.stickerlist

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import ralnodor.stickersforwhatsapp.R

class LayoutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var view: View = itemView

    private var container: LinearLayout? = view.findViewById(R.id.container)

    fun setView(view: View) {
        this.view = view
    }
}
