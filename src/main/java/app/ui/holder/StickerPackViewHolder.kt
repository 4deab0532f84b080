/*
 * Binds one sticker pack row: four preview images, the name, a sticker count, an added or
 * not-added status, and a click handler that opens the pack detail screen. Previews, text and
 * status are only filled when the pack has at least four stickers, while the click handler is set
 * whenever the earlier steps do not throw. The status depends on whether WhatsApp or WhatsApp
 * Business is installed, whether the pack is whitelisted, and whether the hosting
 * StickersMainActivity reports it downloaded. Detail is opened with startActivityForResult, so the
 * result returns to the activity.
 */
package app.ui.holder

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.snackbar.Snackbar

import app.analytics.Analytics
import app.stickerlist.StickerPackAdapter.Companion.DETAIL_REQUEST_CODE

import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.data.serverresponce.StickerPacks
import ralnodor.stickersforwhatsapp.utils.BaseViewHolder
import ralnodor.stickersforwhatsapp.utils.NetworkUtils
import ralnodor.stickersforwhatsapp.utils.clearDrawables
import ralnodor.stickersforwhatsapp.utils.removeDoubleClick
import ralnodor.stickersforwhatsapp.utils.setRightDrawable
import ralnodor.stickersforwhatsapp.views.home.StickersMainActivity
import ralnodor.stickersforwhatsapp.views.serverdetailactivity.ServerStickerPackDetailActivity
import ralnodor.stickersforwhatsapp.wacode.WhitelistCheck

class StickerPackViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val sticker1: ImageView = itemView.findViewById(R.id.sticker1)
    private val sticker2: ImageView = itemView.findViewById(R.id.sticker2)
    private val sticker3: ImageView = itemView.findViewById(R.id.sticker3)
    private val sticker4: ImageView = itemView.findViewById(R.id.sticker4)
    private val packName: TextView = itemView.findViewById(R.id.pack_name)
    private val packLayout: LinearLayout = itemView.findViewById(R.id.pack_layout)
    private val statusLayout: LinearLayout = itemView.findViewById(R.id.status_layout)
    private val stickerCount: TextView = itemView.findViewById(R.id.sticker_count)

    fun bind(pack: StickerPacks) {
        // Any exception while binding, including the casts to StickersMainActivity and the !! on
        // sticker_pack_id, is swallowed and leaves the row partly bound.
        try {
            // Packs with fewer than four stickers leave every view in this block untouched.
            if (pack.stickers.size >= 4) {
                // DATA writes the fetched source bytes to the disk cache before decoding; each
                // preview shows lot_nativea while loading and on failure.
                val strategy = DiskCacheStrategy.DATA
                // Using the application context means these loads are not tied to the activity's
                // lifecycle.
                Glide.with(sticker1.context.applicationContext).load(pack.stickers[0]).diskCacheStrategy(strategy).placeholder(R.drawable.lot_nativea).error(R.drawable.lot_nativea).into(sticker1)
                Glide.with(sticker1.context.applicationContext).load(pack.stickers[1]).diskCacheStrategy(strategy).placeholder(R.drawable.lot_nativea).error(R.drawable.lot_nativea).into(sticker2)
                Glide.with(sticker1.context.applicationContext).load(pack.stickers[2]).diskCacheStrategy(strategy).placeholder(R.drawable.lot_nativea).error(R.drawable.lot_nativea).into(sticker3)
                Glide.with(sticker1.context.applicationContext).load(pack.stickers[3]).diskCacheStrategy(strategy).placeholder(R.drawable.lot_nativea).error(R.drawable.lot_nativea).into(sticker4)

                // Selecting the TextView lets marquee scrolling run if the layout enables it.
                packName.isSelected = true
                packName.text = pack.sticker_pack_name

                if (pack.stickers_count != null) {
                    // An empty count clears the text; otherwise "12" becomes "12 " followed by the
                    // stickers string. A null count leaves the previous text in place.
                    stickerCount.text = if (pack.stickers_count!!.contentEquals(""))
                        ""
                    else {
                        pack.stickers_count + " " + sticker1.context.resources.getString(R.string.stickers)
                    }
                }

                // Either package name counts as installed; if neither is found, the pack is shown
                // as not added.
                if (WhitelistCheck.isPackageInstalled("com.whatsapp", packName.context.packageManager) || WhitelistCheck.isPackageInstalled("com.whatsapp.w4b", packName.context.packageManager)) {
                    if (WhitelistCheck.isWhitelisted(packName.context, pack.sticker_pack_id!!)) {
                        // Only a whitelisted pack that the activity also reports as downloaded
                        // gets the done icon and the added background; every other path clears the
                        // drawables and uses add_normal.
                        if ((packName.context as StickersMainActivity).isPackDownloaded(pack.sticker_pack_id!!)) {
                            packName.setRightDrawable(R.drawable.ic_done)
                            (statusLayout).setBackgroundResource(R.drawable.added_normal)
                        } else {
                            packName.clearDrawables()
                            (statusLayout).setBackgroundResource(R.drawable.add_normal)
                        }
                    } else {
                        packName.clearDrawables()
                        (statusLayout).setBackgroundResource(R.drawable.add_normal)
                    }
                } else {
                    packName.clearDrawables()
                    (statusLayout).setBackgroundResource(R.drawable.add_normal)
                }
            }

            // The listener captures this bind's pack, so rebinding the holder replaces it with the
            // new pack.
            packLayout.setOnClickListener { view ->
                packLayout.removeDoubleClick()
                // Online, the detail screen opens for any pack; offline, it opens only for a pack
                // the activity reports as downloaded, and a snackbar is shown otherwise.
                if (NetworkUtils.isInternetAvailable(sticker1.context)) {
                    Analytics.event("Home_A_feature_item_clk").send("User Click on " + pack.sticker_pack_name + " sticker pack From Feature Category")
                    // The result comes back to the activity's onActivityResult with request code
                    // DETAIL_REQUEST_CODE.
                    val showDetailsIntent = Intent(sticker1.context, ServerStickerPackDetailActivity::class.java)
                    val bundle = Bundle()
                    // The pack goes into the bundle as Serializable under the key taken from the
                    // STICKPACK string resource, so the detail activity must read it with the same
                    // key.
                    bundle.putSerializable(sticker1.context.getString(R.string.STICKPACK), pack)
                    showDetailsIntent.putExtras(bundle)
                    (sticker1.context as Activity).startActivityForResult(showDetailsIntent, DETAIL_REQUEST_CODE)
                } else {
                    if ((sticker1.context as StickersMainActivity).isPackDownloaded(pack.sticker_pack_id!!)) {
                        Analytics.event("Home_A_feature_item_clk").send("User Click on " + pack.sticker_pack_name + " sticker pack From Feature Category")
                        val showDetailsIntent = Intent(sticker1.context, ServerStickerPackDetailActivity::class.java)
                        val bundle = Bundle()
                        bundle.putSerializable(sticker1.context.getString(R.string.STICKPACK), pack)
                        showDetailsIntent.putExtras(bundle)
                        (sticker1.context as Activity).startActivityForResult(showDetailsIntent, DETAIL_REQUEST_CODE)
                    } else {
                        // The snackbar is anchored to the clicked view, and a separate analytics
                        // event records that no connection was available.
                        Snackbar.make(view, sticker1.context.getString(R.string.internet_not_available), Snackbar.LENGTH_SHORT).show()
                        Analytics.event("Home_A_feature_itm_clk").send("Internet Not Available")
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
