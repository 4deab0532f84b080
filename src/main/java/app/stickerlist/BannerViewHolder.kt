/*
 * Fills one category banner row from a Packs object and wires its two tap targets. bind loads the
 * banner and a circle-cropped icon with Glide and writes the category name and pack count. Both
 * listeners log the same analytics event. Tapping the banner opens StickerPackListActivity with
 * the whole category in a Bundle, and tapping the button passes the category to the hosting
 * StickersMainActivity's showPackOrAd.
 */
package app.stickerlist

import app.analytics.Analytics
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.data.serverresponce.Packs
import ralnodor.stickersforwhatsapp.utils.removeDoubleClick
import ralnodor.stickersforwhatsapp.views.home.StickersMainActivity
import ralnodor.stickersforwhatsapp.views.stickerpacklistactivity.StickerPackListActivity

class BannerViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {

    private val image: ImageView = view.findViewById(R.id.imageView)
    private val pack_img: ImageView = view.findViewById(R.id.imgPack)
    private val button: TextView = view.findViewById(R.id.tvbtnMore)
    private val title: TextView = view.findViewById(R.id.title)
    private val count: TextView = view.findViewById(R.id.count)

    @SuppressLint("SetTextI18n")
    fun bind(cat: Packs) {
        // Loading through the application context means Glide does not tie this request to an
        // activity lifecycle. A missing or failed banner URL shows ad_place_holder either way.
        Glide.with(image.context.applicationContext)
                .load(cat.banner_url)
                .placeholder(R.drawable.ad_place_holder).error(R.drawable.ad_place_holder)
                .diskCacheStrategy(DiskCacheStrategy.DATA).into(image)

        // The first sticker of the first pack is shown as the category's round icon
        if (cat.stickers_packs_list!=null && cat.stickers_packs_list.getOrNull(0)!=null &&
            cat.stickers_packs_list[0].stickers.getOrNull(0) != null) {
            // When any link in the pack or sticker chain is null, pack_img gets no new load and
            // keeps whatever drawable it already has.
            Glide.with(image.context.applicationContext)
                    .load(cat.stickers_packs_list[0].stickers[0])
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.sample_pack).error(R.drawable.sample_pack)
                    .diskCacheStrategy(DiskCacheStrategy.DATA).into(pack_img)
        }
        title.text = cat.cat_name
        // A null pack list counts as 0, so three packs give "3 " followed by the f_packs string.
        count.text = (cat.stickers_packs_list?.size ?: 0).toString() + " " + count.context.getString(R.string.f_packs)
        image.setOnClickListener { v: View ->
            v.removeDoubleClick()
            try {
                Analytics.event("Home_A_banner_cat_clk")
                        .log("User Click on " + cat.cat_name + " Category From large Banner Category")
                val intent = Intent(image.context, StickerPackListActivity::class.java)
                val bundle = Bundle()
                // The category travels as a Serializable under the R.string.cat key, inside a
                // Bundle stored under R.string.catbundle, so the receiving activity must read both
                // keys.
                bundle.putSerializable(image.context.getString(R.string.cat), cat)
                intent.putExtra(image.context.getString(R.string.catbundle), bundle)
                image.context.startActivity(intent)
            } catch (e: Exception) {
            }
        }
        button.setOnClickListener { v: View ->
            v.removeDoubleClick()
            // The context is cast to StickersMainActivity after the event is logged. If the row is
            // hosted elsewhere, the cast throws, the catch absorbs it, and the tap does nothing
            // more.
            try {
                Analytics.event("Home_A_banner_cat_clk")
                        .log("User Click on " + cat.cat_name + " Category From large Banner Category")
                (button.context as StickersMainActivity).showPackOrAd(cat)
            } catch (e: Exception) {
            }
        }
    }
}
