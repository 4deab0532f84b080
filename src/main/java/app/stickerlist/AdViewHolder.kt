/*
 * Wraps one inflated RecyclerView row and looks up its image view once, when the holder is
 * constructed.
 */
package app.stickerlist

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ralnodor.stickersforwhatsapp.R

class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val imageView: ImageView = itemView.findViewById(R.id.imageView)
}
