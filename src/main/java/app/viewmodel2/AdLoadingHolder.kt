package app.viewmodel2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The "loading more" row of the pack lists; its layout shows the progress, nothing is bound. */
class AdLoadingHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind() {
    }
}
