package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.views.saveddetailactivity.StickerPackDetailsActivity
import ralnodor.stickersforwhatsapp.views.serverdetailactivity.ServerStickerPackDetailActivity
import ralnodor.stickersforwhatsapp.wacode.StickerPack

/**
 * The sticker grid of the pack detail screens, one square cell per sticker. Mode 102: the feed's
 * preview URLs before the download (no tap); 103: the downloaded files of a server pack and 1: a
 * saved pack, where a tap enlarges the sticker on its screen. While a sticker is enlarged
 * (showImage), its own cell (frontImage; 999 = none) stays empty.
 */
open class StickerPackAdapter(
    private val cellSize: Int,
    private val cellPadding: Int,
    private val pack: StickerPack,
    private val mode: Int,
    private val inflater: LayoutInflater? = null
) : RecyclerView.Adapter<StickerPackAdapter.StickerViewHolder>() {
    var frontImage = 999
    var showImage = false

    class StickerViewHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val image = (inflater ?: LayoutInflater.from(parent.context))
            .inflate(R.layout.sticker_grid_item, parent, false) as ImageView
        image.layoutParams.width = cellSize
        image.layoutParams.height = cellSize
        image.setPadding(cellPadding, cellPadding, cellPadding, cellPadding)
        val holder = StickerViewHolder(image)
        image.setOnClickListener { v ->
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            val uri = pack.stickers[position].uri
            val x = v.x + v.width / 2f
            val y = v.y + v.height / 2f
            when (mode) {
                103 -> (v.context as? ServerStickerPackDetailActivity)?.showStickerImage(uri, position, x, y)
                1 -> (v.context as? StickerPackDetailsActivity)?.showPreview(uri, position, x, y)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        holder.image.visibility = if (showImage && position == frontImage) View.INVISIBLE else View.VISIBLE
        Glide.with(holder.image).load(pack.stickers[position].uri).into(holder.image)
    }

    override fun getItemCount(): Int = pack.stickers.size
}
