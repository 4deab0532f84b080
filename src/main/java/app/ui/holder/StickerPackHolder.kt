/*
 * Binds one sticker pack row with a thumbnail, a name, a sticker count and an Add/Added button,
 * and opens the pack's detail screen when the button or the details area is tapped. The row shows
 * as added only when WhatsApp or WhatsApp Business is installed, the pack is whitelisted and the
 * hosting StickersMainActivity reports it downloaded. Both taps follow one rule: online they open
 * the detail screen for a result, and offline they open it only for a downloaded pack and
 * otherwise show a snackbar. The view's context must be a StickersMainActivity, since the code
 * casts to it.
 */
package app.ui.holder

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics
import app.stickerlist.StickerPackAdapter.Companion.DETAIL_REQUEST_CODE
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.snackbar.Snackbar
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.data.serverresponce.StickerPacks
import ralnodor.stickersforwhatsapp.utils.NetworkUtils
import ralnodor.stickersforwhatsapp.utils.clearDrawables
import ralnodor.stickersforwhatsapp.utils.removeDoubleClick
import ralnodor.stickersforwhatsapp.utils.setRightDrawable
import ralnodor.stickersforwhatsapp.views.home.StickersMainActivity
import ralnodor.stickersforwhatsapp.views.serverdetailactivity.ServerStickerPackDetailActivity
import ralnodor.stickersforwhatsapp.wacode.WhitelistCheck

class StickerPackHolder(var view: View) : RecyclerView.ViewHolder(view) {
    private val packImage: ImageView = view.findViewById(R.id.sticker_packs_tray_imageview)
    private val nameText: TextView = view.findViewById(R.id.name)
    private val countText: TextView = view.findViewById(R.id.sticker_count)
    private val actionButton: TextView = view.findViewById(R.id.add_button_on_list)
    private val detailsLayout: LinearLayout = view.findViewById(R.id.linearlayout_sticker_details)

    /**
     * A pack whose name is empty (compared ignoring case) is skipped entirely, so the recycled row
     * keeps whatever image, text and click listeners its previous pack set.
     */
    fun bindPack(pack: StickerPacks) {
        if (!pack.sticker_pack_name.equals("", true)) {
            // The thumbnail is the first sticker; a pack without stickers shows the placeholder. The
            // application context ties the load to the app's lifecycle rather than the activity's.
            Glide.with(packImage.context.applicationContext)
                .load(pack.stickers.getOrNull(0))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.placeholder_image_new)
                .error(R.drawable.placeholder_image_new)
                .into(packImage)

            // If the layout gives the name marquee ellipsizing, the text only scrolls while the
            // view is selected.
            nameText.isSelected = true
            nameText.text = pack.sticker_pack_name.toString()
            countText.text = "${pack.stickers_count} ${countText.context.getString(R.string.sticker_s)}"

            // This assignment sets the final count text. An empty count gives a blank label rather
            // than the unit word alone, while "12" gives 12 followed by the sticker_s string.
            countText.text = if (!pack.stickers_count.contentEquals("")) {
                "${pack.stickers_count} ${countText.context.getString(R.string.sticker_s)}"
            } else ""

            // The order matters because of short-circuiting: isWhitelisted and isPackDownloaded
            // run only after one of the two WhatsApp packages is found, and only then does the !!
            // on sticker_pack_id throw NullPointerException for a null id. Example: WhatsApp
            // Business installed and the pack whitelisted but not downloaded gives false, so the
            // row shows add_pack.
            val isAdded = (WhitelistCheck.isPackageInstalled("com.whatsapp", nameText.context.packageManager)
                    || WhitelistCheck.isPackageInstalled("com.whatsapp.w4b", nameText.context.packageManager))
                    && WhitelistCheck.isWhitelisted(nameText.context, pack.sticker_pack_id!!)
                    && (countText.context as StickersMainActivity).isPackDownloaded(pack.sticker_pack_id!!)

            // Both states use the same background resource, and only the tick on the name and the
            // button text differ. clearDrawables removes a tick left behind by a recycled row.
            if (isAdded) {
                nameText.setRightDrawable(R.drawable.wasticker_apps_ic_tick)
                actionButton.text = actionButton.context.getString(R.string.added)
                actionButton.setBackgroundResource(R.drawable.wasticker_apps_pc_rounded_button)
            } else {
                nameText.clearDrawables()
                actionButton.text = actionButton.context.getString(R.string.add_pack)
                actionButton.setBackgroundResource(R.drawable.wasticker_apps_pc_rounded_button)
            }

            // Button click
            actionButton.setOnClickListener { view ->
                actionButton.removeDoubleClick()

                // Connectivity is checked at tap time, not bind time, so a row bound while online
                // follows the offline path if the network drops later.
                if (!NetworkUtils.isOnline(packImage.context)) {
                    // Offline, only a pack the activity reports as downloaded opens, and the same
                    // Home_A_lrge_img_itm_clk event is logged with the pack name.
                    if ((packImage.context as StickersMainActivity).isPackDownloaded(pack.sticker_pack_id!!)) {
                        Analytics.logEvent("Home_A_lrge_img_itm_clk")
                            .setLabel(
                                "User Click on ${pack.sticker_pack_name} sticker pack From Large Image  Category"
                            )

                        // The pack travels as a Serializable under the key from
                        // sticker_detail_model, and the detail screen must read the same key.
                        // DETAIL_REQUEST_CODE identifies this launch in the activity's result
                        // handling.
                        val intent = Intent(packImage.context, ServerStickerPackDetailActivity::class.java)
                        val bundle = android.os.Bundle()
                        bundle.putSerializable(
                            packImage.context.getString(R.string.sticker_detail_model),
                            pack
                        )
                        intent.putExtras(bundle)
                        (packImage.context as Activity).startActivityForResult(
                            intent,
                            DETAIL_REQUEST_CODE
                        )
                    } else {
                        // Here view is the clicked button, used as the snackbar anchor, and the
                        // analytics label records the missing connection instead of the pack name.
                        Snackbar.make(
                            view,
                            packImage.context.getString(R.string.cache_not_available),
                            Snackbar.LENGTH_SHORT
                        ).show()

                        Analytics.logEvent("Home_A_lrge_img_itm_clk")
                            .setLabel("Internet Not Available")
                    }
                } else {
                    // Online taps always open the detail screen, with the same event label and
                    // extras as the offline downloaded case.
                    Analytics.logEvent("Home_A_lrge_img_itm_clk")
                        .setLabel(
                            "User Click on ${pack.sticker_pack_name} sticker pack From Large Image  Category"
                        )

                    val intent = Intent(packImage.context, ServerStickerPackDetailActivity::class.java)
                    val bundle = android.os.Bundle()
                    bundle.putSerializable(
                        packImage.context.getString(R.string.sticker_detail_model),
                        pack
                    )
                    intent.putExtras(bundle)
                    (packImage.context as Activity).startActivityForResult(
                        intent,
                        DETAIL_REQUEST_CODE
                    )
                }
            }

            // Layout click
            detailsLayout.setOnClickListener { view ->
                detailsLayout.removeDoubleClick()

                // Tapping the details area repeats the button's offline and online rules but logs
                // no analytics event.
                if (!NetworkUtils.isOnline(packImage.context)) {
                    if ((packImage.context as StickersMainActivity).isPackDownloaded(pack.sticker_pack_id!!)) {
                        val intent = Intent(packImage.context, ServerStickerPackDetailActivity::class.java)
                        val bundle = android.os.Bundle()
                        bundle.putSerializable(
                            packImage.context.getString(R.string.sticker_detail_model),
                            pack
                        )
                        intent.putExtras(bundle)
                        (packImage.context as Activity).startActivityForResult(
                            intent,
                            DETAIL_REQUEST_CODE
                        )
                    } else {
                        Snackbar.make(
                            view,
                            packImage.context.getString(R.string.cache_not_available),
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    // Online, the details area always opens the detail screen under
                    // DETAIL_REQUEST_CODE, so its result reaches the same activity result handling
                    // as button taps.
                    val intent = Intent(packImage.context, ServerStickerPackDetailActivity::class.java)
                    val bundle = android.os.Bundle()
                    bundle.putSerializable(
                        packImage.context.getString(R.string.sticker_detail_model),
                        pack
                    )
                    intent.putExtras(bundle)
                    (packImage.context as Activity).startActivityForResult(
                        intent,
                        DETAIL_REQUEST_CODE
                    )
                }
            }
        }
    }
}
