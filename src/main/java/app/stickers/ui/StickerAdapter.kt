/*
 * Shows a sticker pack in a RecyclerView as one tray cell followed by 30 sticker cells. setPack
 * rebuilds a list of Item objects, and each item knows its view type and how to bind itself to a
 * holder. The adapter only delegates getItemViewType and onBindViewHolder to those items.
 * onCreateViewHolder picks a layout and holder class from the view type, so an item's view type
 * must match the holder class its bind casts to. Cell clicks call back into the hosting
 * CreateStickersActivity and then disable the cell for one second.
 */
package app.stickers.ui

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.views.createstickersactivity.CreateStickersActivity
import ralnodor.stickersforwhatsapp.wacode.Sticker
import ralnodor.stickersforwhatsapp.wacode.StickerPack

/** An adapter for displaying a list of stickers. */
class StickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** Abstract class for owning needed data per item type. */
    abstract class Item {
        abstract fun bind(holder: RecyclerView.ViewHolder)
        abstract fun getViewType(): Int
    }

    /**
     * List order is adapter position; after setPack, index 0 is the tray and indexes 1 to 30 are
     * sticker slots.
     */
    private val items = ArrayList<Item>()

    /**
     * Builds 31 entries. Slot j holds the first sticker whose imageFileName equals the decimal
     * string of j, so a sticker named "7" lands at position 7. Stickers with any other name are
     * not shown, and each slot without a match gets a new empty Sticker.
     */
    fun setPack(pack: StickerPack) {
        items.clear()
        // One tray slot followed by 30 sticker slots
        for (j in 0..30) {
            // Tray set to first slot
            if (j == 0) {
                items.add(StickerAdapter.TrayItem(pack.trayImageUri))
            } else {
                var found = false
                for (sticker in pack.stickers) {
                    val imageFile = sticker.imageFileName
                    if (imageFile.contentEquals(j.toString())) {
                        items.add(StickerAdapter.StickerItem(sticker))
                        found = true
                        break
                    } else {
                        found = false
                    }
                }
                // found is true only when the loop left through the break on a match, so each slot
                // receives exactly one item.
                if (!found) {
                    // Create a blank sticker
                    items.add(StickerAdapter.StickerItem(Sticker()))
                }
            }
        }
        // The whole list is replaced, so every cell is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].getViewType()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        items[position].bind(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_PLACEHOLDER) {
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.item_sticker, parent, false)
            return PlaceholderViewHolder(view)
        } else if (viewType == TYPE_STICKER) {
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.item_sticker, parent, false)
            return StickerViewHolder(view)
        } else if (viewType == TYPE_TRAY) {
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.item_tray, parent, false)
            return TrayViewHolder(view)
        }
        // Any unrecognised view type falls back to a sticker holder with the sticker layout.
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_sticker, parent, false)
        return StickerViewHolder(view)
    }

    class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.sticker_icon)
    }

    /** View holder for a sticker. */
    class StickerViewHolder
    constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val container = itemView.findViewById<ConstraintLayout>(R.id.sticker_container)
        private val stickerImage: ImageView = itemView.findViewById(R.id.ic_export)
        private val previewImage: ImageView = itemView.findViewById(R.id.sticker_preview)
        private val positionText: TextView = itemView.findViewById(R.id.sticker_pos)
        private val placeholderImage: ImageView = itemView.findViewById(R.id.const_add_sticker_img)
        private val placeholderText: TextView
                = itemView.findViewById(R.id.const_add_pos)

        // The click listener and the position label are reset on every bind because holders are
        // recycled across positions. A sticker with a null uri shows the add placeholder.
        // Otherwise Glide loads the uri while skipping both memory and disk caches, so each bind
        // reads the image again.
        fun bind(value: Sticker) {
            container.setOnClickListener({ onContainerClick(it) })
            // With the tray at position 0, sticker cells are labelled 1 to 30.
            positionText.text = getPosition().toString()
            if (value.uri == null) {
                placeholderImage.setVisibility(View.VISIBLE)
                previewImage.setVisibility(View.GONE)
                stickerImage.setVisibility(View.GONE)
                placeholderText.setVisibility(View.VISIBLE)
            } else {
                placeholderText.setVisibility(View.GONE)
                placeholderImage.setVisibility(View.GONE)
                stickerImage.setVisibility(View.VISIBLE)
                previewImage.setVisibility(View.VISIBLE)
                Glide
                    .with(previewImage.context.applicationContext)
                    .load(value.uri)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(previewImage)
            }
            // This listener is reachable only when stickerImage is visible, which means the
            // sticker has a uri.
            stickerImage.setOnClickListener { onStickerClick(value, it) }
        }

        // The cast requires the view's context to be a CreateStickersActivity; any other host
        // throws ClassCastException.
        private fun onStickerClick(value: Sticker, view: View) {
            (container.context as CreateStickersActivity).showRemoveStickerDialog(value)
        }

        private fun onContainerClick(view: View) {
            (container.context as CreateStickersActivity).showImageSourceDialog(position)
            // Disabling the container blocks repeated taps until reenable runs 1000 ms later on
            // the handler of the current thread's looper.
            container.isEnabled = false
            Handler().postDelayed({ reenable() }, 1000)
        }

        private fun reenable() {
            // Re-enabling is skipped once the activity is finishing.
            if (!(container.context as Activity).isFinishing) {
                container.isEnabled = true
            }
        }
    }

    /** Item description for a sticker. */
    class StickerItem constructor(private val sticker: Sticker) : StickerAdapter.Item() {
        /**
         * The cast holds only because getViewType returns the sticker type, which
         * onCreateViewHolder maps to StickerViewHolder.
         */
        override fun bind(holder: RecyclerView.ViewHolder) {
            (holder as StickerViewHolder).bind(sticker)
        }

        override fun getViewType(): Int {
            return getStickerType()
        }
    }

    class TrayItem constructor(private val trayUri: Uri?) : StickerAdapter.Item() {
        /**
         * The cast relies on the tray view type mapping to TrayViewHolder in onCreateViewHolder.
         */
        override fun bind(holder: RecyclerView.ViewHolder) {
            (holder as TrayViewHolder).bindUri(trayUri)
        }

        override fun getViewType(): Int {
            return getTrayType()
        }
    }

    /** View holder for a tray. */
    class TrayViewHolder
    constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val container: ConstraintLayout = itemView.findViewById(R.id.tray_container)
        private val trayImage: ImageView = itemView.findViewById(R.id.tray_default_icon)
        private val previewImage: ImageView = itemView.findViewById(R.id.tray_preview)
        private val removeIcon: ImageView = itemView.findViewById(R.id.tray_remove_icon)

        fun bindUri(uri: Uri?) {
            // A null uri hides the preview and shows the remove icon. A non-null uri shows it and
            // hides the remove icon.
            if (uri == null) {
                previewImage.setVisibility(View.GONE)
                removeIcon.setVisibility(View.VISIBLE)
            } else {
                // Update preview without caching
                previewImage.setVisibility(View.VISIBLE)
                removeIcon.setVisibility(View.GONE)
                Glide
                    .with(previewImage.context.applicationContext)
                    .load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(previewImage)
            }
            // The listener is set after either branch, so the tray stays clickable whether or not
            // a uri is present.
            container.setOnClickListener({ onContainerClick(it) })
        }

        private fun onContainerClick(view: View) {
            (container.context as CreateStickersActivity).showIconChooser()
            // Same one-second guard as sticker cells: the icon chooser opens once, and then the
            // tray is disabled until reenable runs.
            container.isEnabled = false
            Handler().postDelayed({ reenable() }, 1000)
        }

        private fun reenable() {
            if (!(container.context as Activity).isFinishing) {
                container.isEnabled = true
            }
        }
    }

    /**
     * View type ids run from 1 to 3; items obtain the tray and sticker ids through these getters.
     */
    companion object ViewTypes {
        private val TYPE_PLACEHOLDER: Int = 1
        private val TYPE_STICKER: Int = 2
        private val TYPE_TRAY: Int = 3
        public fun getTrayType(): Int = TYPE_TRAY
        public fun getStickerType(): Int = TYPE_STICKER
    }

}
