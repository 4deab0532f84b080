/*
 * Shows sticker packs in a RecyclerView, each row with the pack name, publisher and up to four
 * sticker previews. submitPacks wraps each StickerPack in a PackItem, and the adapter asks that
 * item for its view type and lets it bind the PackViewHolder. Each row has a popup menu whose
 * three entries are told apart by title text and lead to the host activity's dialog, an edit
 * screen or a share chooser. Its add-stickers area opens sticker creation. Both screens start for
 * a result with ShowCreateStickerPackActivity.REQUEST_CODE, right after
 * AppOpenManager.beforeStartActivity.
 */
package app.stickers.ui2

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.File
import ralnodor.stickersforwhatsapp.AppOpenManager
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.utils.IntentConstants
import ralnodor.stickersforwhatsapp.utils.removeDoubleClick
import ralnodor.stickersforwhatsapp.views.createnewstickersactivity.CreateNewPackActivity
import ralnodor.stickersforwhatsapp.views.createstickersactivity.CreateStickersActivity
import ralnodor.stickersforwhatsapp.views.showcreateownpackactivity.ShowCreateStickerPackActivity
import ralnodor.stickersforwhatsapp.wacode.Sticker
import ralnodor.stickersforwhatsapp.wacode.StickerPack

/**
 * Each position maps to one AdapterItem, which decides both the view type and how the row is
 * bound.
 */
class StickerPackAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * submitPacks rebuilds this list from scratch, and every position the adapter is given indexes
     * straight into it.
     */
    private val items = ArrayList<AdapterItem>()

    /**
     * Each row type carries its own binding and view type, so the adapter methods only delegate by
     * position.
     */
    abstract class AdapterItem {
        abstract fun bindViewHolder(holder: RecyclerView.ViewHolder)
        abstract fun getViewType(): Int
    }

    /**
     * The cast assumes onCreateViewHolder returned a PackViewHolder for getPackViewType().
     */
    class PackItem(private val pack: StickerPack) : AdapterItem() {
        override fun bindViewHolder(holder: RecyclerView.ViewHolder) {
            (holder as PackViewHolder).bind(pack)
        }

        override fun getViewType(): Int =
            getPackViewType()

    }

    companion object {

        private const val VIEW_TYPE_PACK = 1
        private const val VIEW_TYPE_ADD = 2

        /**
         * PackItem and onCreateViewHolder both go through this, so they compare against the same
         * value.
         */
        fun getPackViewType() = VIEW_TYPE_PACK
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every visible row rebinds. An
     * empty input leaves zero rows.
     */
    fun submitPacks(listOfPack: ArrayList<StickerPack>) {
        items.clear()
        for (pack in listOfPack) {
            items.add(PackItem(pack))
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].getViewType()
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        items[position].bindViewHolder(viewHolder)
    }

    /**
     * The pack type inflates pack_layout. Any other type inflates item_create_pack_layout, and
     * both layouts are wrapped in PackViewHolder.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == getPackViewType()) {
            val inflater: LayoutInflater = LayoutInflater.from(viewGroup.context)
            return PackViewHolder(inflater.inflate(R.layout.pack_layout, viewGroup, false))
        }
        val inflater: LayoutInflater = LayoutInflater.from(viewGroup.context)
        return PackViewHolder(inflater.inflate(R.layout.item_create_pack_layout, viewGroup, false))
    }

    /**
     * Views are looked up once per holder. bind runs again whenever a recycled row shows another
     * pack, replacing listeners and previews.
     */
    class PackViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The root view. Its context supplies the menu titles that handleMenuItem later matches.
         */
        var view: View = view

        private val firstStickerImage: ImageView = view.findViewById(R.id.first_sticker_image)
        private val secondStickerImage: ImageView = view.findViewById(R.id.second_sticker_image)
        private val thirdStickerImage: ImageView = view.findViewById(R.id.third_sticker_image)
        private val fourthStickerImage: ImageView = view.findViewById(R.id.fourth_sticker_image)
        private val nameText: TextView = view.findViewById(R.id.pack_name)
        private val publisherText: TextView = view.findViewById(R.id.pack_publisher)
        private val menuButton: ImageView = view.findViewById(R.id.menu_pack_button)
        private val addStickersLayout: ConstraintLayout = view.findViewById(R.id.add_stickers_layout)


        private fun showPopupMenu(pack: StickerPack, view: View) {
            // Anchors the popup to the clicked view, which is the menu button.
            val popupMenu = PopupMenu(menuButton.context, view)

            // Entries are added by title only, with no ids, so handleMenuItem identifies them by
            // matching these same strings.
            popupMenu.menu.add(this.view.context.getString(R.string.update_pack_name))
            popupMenu.menu.add(this.view.context.getString(R.string.change_pack))
            popupMenu.menu.add(this.view.context.getString(R.string.share_app))
            popupMenu.show()

            // The listener captures this pack, so a selection acts on the pack that was bound when
            // the menu opened.
            popupMenu.setOnMenuItemClickListener { item ->
                handleMenuItem(pack, item)
            }
        }

        /**
         * Tests the title against each string in order and runs only the first match. It returns
         * true in every case, so the click counts as handled even if nothing matched.
         */
        private fun handleMenuItem(pack: StickerPack, item: MenuItem): Boolean {
            // Handle menu item selection here
            when {
                // contains with ignoreCase false is a case-sensitive substring test. This branch
                // casts the button's context to ShowCreateStickerPackActivity and passes the
                // pack's identifier and name to its showDeleteDialog.
                item.title?.contains(
                    view.context.getString(R.string.update_pack_name),
                    false
                ) == true -> {
                    (menuButton.context as ShowCreateStickerPackActivity).showDeleteDialog(
                        pack.identifier,
                        pack.name
                    )
                }

                item.title?.contains(
                    view.context.getString(R.string.change_pack),
                    false
                ) == true -> {
                    // Identifier, name and publisher go under the edit keys. The result returns to
                    // the hosting activity with REQUEST_CODE.
                    val intent = Intent(
                        menuButton.context, CreateNewPackActivity::class.java
                    )
                    intent.putExtra(IntentConstants.EDIT_STICKER_ID_KEY, pack.identifier)
                    intent.putExtra(IntentConstants.EDIT_STICKER_NAME_KEY, pack.name)
                    intent.putExtra(IntentConstants.EDIT_PUBLISHER_KEY, pack.publisher)
                    val activity = nameText.context as Activity
                    val requestCode = ShowCreateStickerPackActivity.REQUEST_CODE
                    // Called just before each startActivityForResult, both here and in
                    // openAddStickers.
                    AppOpenManager.beforeStartActivity()
                    activity.startActivityForResult(intent, requestCode)
                }

                item.title?.contains(
                    view.context.getString(R.string.share_app),
                    false
                ) == true -> {
                    try {
                        // The event is logged before the intent is built, so the click is recorded
                        // even if the chooser fails to start.
                        Analytics.event("Home_A_share_app_click").log("Home Activity Share App Click")
                        val sendIntent = Intent()
                        sendIntent.action = Intent.ACTION_SEND
                        sendIntent.type = "text/plain"
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "New Stickers")
                        // The shared text ends with a store link built from the running app's
                        // package name.
                        sendIntent.putExtra(
                            Intent.EXTRA_TEXT,
                            "\nHey! You want to see amazing WhatsApp Stickers? Check out this App:\n\nhttps://play.google.com/store/apps/details?id=" + menuButton.context.packageName
                        )
                        (menuButton.context as Activity).startActivity(
                            Intent.createChooser(
                                sendIntent,
                                "choose one"
                            )
                        )
                    } catch (e: Exception) {
                    }
                }
            }

            return true
        }

        /**
         * Runs removeDoubleClick on the add area, then starts CreateStickersActivity for a result.
         * It passes identifier, name and publisher under the create-pack extras and uses the same
         * request code as the edit flow.
         */
        private fun openAddStickers(pack: StickerPack, view: View) {
            addStickersLayout.removeDoubleClick()
            val intent = Intent(addStickersLayout.context, CreateStickersActivity::class.java)
            intent.putExtra(IntentConstants.CREATE_PACK_ID_EXTRA, pack.identifier)
            intent.putExtra(IntentConstants.CREATE_PACK_NAME_EXTRA, pack.name)
            intent.putExtra(IntentConstants.CREATE_PACK_PUBLISHER_EXTRA, pack.publisher)
            val activity = addStickersLayout.context as Activity
            val requestCode = ShowCreateStickerPackActivity.REQUEST_CODE
            AppOpenManager.beforeStartActivity()
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Sets the texts and points both click listeners at this pack. It then clears all four
         * previews and loads the first four stickers that are not the transparent tray image.
         */
        fun bind(pack: StickerPack) {
            nameText.text = pack.name
            publisherText.text = pack.publisher

            menuButton.setOnClickListener { view ->
                this.showPopupMenu(pack = pack, view = view)
            }

            // Clearing all four images first (and cancelling their pending loads) keeps a recycled
            // row from showing an earlier pack's stickers when this pack has fewer than four.
            try {
                Glide.with(firstStickerImage.context.applicationContext).clear(firstStickerImage)
                Glide.with(secondStickerImage.context.applicationContext).clear(secondStickerImage)
                Glide.with(thirdStickerImage.context.applicationContext).clear(thirdStickerImage)
                Glide.with(fourthStickerImage.context.applicationContext).clear(fourthStickerImage)
            } catch (e: Exception) {
            }
            // Example: stickers [tray, a, b, c, d, e], where tray's file name equals
            // TRANSPARENT_TRAY_NAME, leave [a, b, c, d, e]. a to d fill the four images and e is
            // not shown.
            val mStickers = arrayListOf<Sticker>()
            for ((index, sticker) in pack.stickers.withIndex()) {
                // The file name is the last path segment of the uri's string form. A null uri
                // becomes the text null through the concatenation.
                val fileName = File("" + pack.stickers[index].uri).getName()
                // contentEquals is an exact, case-sensitive comparison of the whole name.
                if (!fileName.contentEquals(IntentConstants.TRANSPARENT_TRAY_NAME)) {
                    mStickers.add(sticker)
                }

            }

            // Indexes count within the filtered list, so a skipped tray image leaves no gap. A
            // sticker with a null uri leaves its image cleared.
            for ((index, sticker) in mStickers.withIndex()) {
                if (index == 0 && sticker.uri != null) {
                    // Disk and memory caching are both off, so every bind reloads from the uri.
                    // Using the application context ties the request to the app, not to the
                    // activity lifecycle.
                    Glide.with(firstStickerImage.context.applicationContext).load(sticker.uri)
                        .diskCacheStrategy(
                            DiskCacheStrategy.NONE
                        ).skipMemoryCache(true).into(firstStickerImage)
                }
                if (index == 1 && sticker.uri != null) {
                    Glide.with(secondStickerImage.context.applicationContext).load(sticker.uri)
                        .diskCacheStrategy(
                            DiskCacheStrategy.NONE
                        ).skipMemoryCache(true).into(secondStickerImage)
                }
                if (index == 2 && sticker.uri != null) {
                    Glide.with(thirdStickerImage.context.applicationContext).load(sticker.uri)
                        .diskCacheStrategy(
                            DiskCacheStrategy.NONE
                        ).skipMemoryCache(true).into(thirdStickerImage)
                }
                if (index == 3 && sticker.uri != null) {
                    Glide.with(fourthStickerImage.context.applicationContext).load(sticker.uri)
                        .diskCacheStrategy(
                            DiskCacheStrategy.NONE
                        ).skipMemoryCache(true).into(fourthStickerImage)
                    // Only the fourth preview triggers this log call, with the uri string plus a
                    // fixed suffix.
                    Analytics.log(sticker.uri.toString() + "-123qw131233434")
                }
            }

            // Tapping the add area opens sticker creation for the pack bound most recently.
            addStickersLayout.setOnClickListener { view ->
                this.openAddStickers(pack, view)
            }
        }
    }

}
