package ralnodor.stickersforwhatsapp.utils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for an adapter item bound through a parent view holder, reporting its own view type.
 */
public abstract class AdapterItem {
    public abstract void bindViewHolder(RecyclerView.ViewHolder parentViewHolder);

    public abstract int viewType();
}
