package ralnodor.stickersforwhatsapp.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The common base of the pack card holders. */
open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
