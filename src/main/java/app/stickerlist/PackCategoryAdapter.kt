/*
 * Shows the categories in the list passed to the constructor as icon tiles, one CategoryViewHolder
 * per Packs. The adapter keeps that list reference without copying it and does not notify itself,
 * so changes to the list appear only after the caller notifies. Each tile loads icon_url with
 * Glide and, on tap, asks the hosting StickersMainActivity to showPackOrAd the category.
 */
package app.stickerlist

import app.analytics.Analytics
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.data.serverresponce.Packs
import ralnodor.stickersforwhatsapp.utils.removeDoubleClick
import ralnodor.stickersforwhatsapp.views.home.StickersMainActivity

class PackCategoryAdapter(private val list: ArrayList<Packs>) :
    RecyclerView.Adapter<PackCategoryAdapter.CategoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder  =
        CategoryViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_main_category_view, parent, false)
        )

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
         holder.bind(list[position])
    }

    class CategoryViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private var view: View = itemView
        private val image: ImageView = view.findViewById(R.id.ivImage)
        private val title: TextView = view.findViewById(R.id.categoryTitle)
        private val bannerButton: RelativeLayout = view.findViewById(R.id.bannerButton)
        private val count: TextView = view.findViewById(R.id.tvCount)

        @SuppressLint("SetTextI18n")
        fun bind(cat: Packs) {
            Glide.with(image.context.applicationContext)
                .load(cat.icon_url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.sample_pack).error(R.drawable.sample_pack).into(image)
            // Selecting the title lets the TextView scroll its text when the layout sets marquee
            // ellipsizing.
            title.isSelected = true
            title.text = cat.cat_name
            bannerButton.setOnClickListener {

                it.removeDoubleClick()
                // showPackOrAd runs before logging, so if the context cast fails, the exception is
                // caught and no analytics event is sent either.
                try {
                    (image.context as StickersMainActivity).showPackOrAd(cat)
                    Analytics.event("Home_A_Icon_cat_click")
                        .log("User Click on " + cat.cat_name + "Category From Icon category")
                } catch (e: Exception) {
                }
            }

        }

        /**
         * Only replaces the stored view; image, title, bannerButton and count still refer to views
         * found in the constructor's itemView.
         */
        fun setView(view: View) {
            this.view = view
        }

    }
}
