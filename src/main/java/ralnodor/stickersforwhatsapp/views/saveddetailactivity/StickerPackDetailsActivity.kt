/*
 * Shows one saved sticker pack. It reads the pack id from the launching intent and asks the view
 * model to load it, then fills the header, sticker grid and add button when the pack's LiveData
 * emits. The grid starts with one column and is widened by a global layout listener once the list
 * has a width, while a scroll listener toggles the divider. Whitelist state is read in onCreate
 * and again on every onResume. It switches between the add button and the locked layout, and for a
 * premium pack it turns the button into an action that returns a result and finishes.
 */
package ralnodor.stickersforwhatsapp.views.saveddetailactivity

import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Html
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

import adapters.StickerAdapter

import app.analytics.Analytics

import base.BaseActivity

import app.databinding.StickerPackBindingBase

import overview.OverviewViewModel

import ralnodor.stickersforwhatsapp.AppOpenManager
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.utils.AdsHelper
import ralnodor.stickersforwhatsapp.utils.CustomImageViewRecycle
import ralnodor.stickersforwhatsapp.utils.DialogUtils
import ralnodor.stickersforwhatsapp.utils.removeDoubleClick
import ralnodor.stickersforwhatsapp.utils.setSoftInputHidden
import ralnodor.stickersforwhatsapp.views.home.StickersMainActivity
import ralnodor.stickersforwhatsapp.views.howtousestickers.UseStickersActivity
import ralnodor.stickersforwhatsapp.views.serverdetailactivity.ServerStickerPackDetailActivity
import ralnodor.stickersforwhatsapp.wacode.StickerPack
import ralnodor.stickersforwhatsapp.wacode.WhitelistCheck

import kotlin.coroutines.CoroutineContext

/**
 * The activity is its own CoroutineScope, backed by the MainScope field, so every launch inside it
 * runs on the main thread until onDestroy cancels the scope.
 */
class StickerPackDetailsActivity : BaseActivity(), CoroutineScope {
    lateinit var binding: StickerPackBindingBase
    private var recyclerView: RecyclerView? = null
    private var layoutManager: GridLayoutManager? = null
    private var adapter: StickerAdapter? = null
    /**
     * Starts at 0, so the first layout pass with a usable width always differs from it and resizes
     * the grid.
     */
    private var spanCount = 0
    var addButton: View? = null
    var alreadyAddedText: View? = null
    var divider: View? = null
    var toolbar: Toolbar? = null
        private set
    private var premiumLabel: TextView? = null
    private var packNameText: TextView? = null
    private var howToUseButton: TextView? = null
    private var packIdentifier: String? = null
    private var trayImage: ImageView? = null
    private var lockedLayout: LinearLayout? = null
    /**
     * Owns the coroutines started by showPreview; cancelling it in onDestroy also drops any decode
     * still pending.
     */
    private val scope = MainScope()
    val viewModel: OverviewViewModel by viewModel()
    private var stickerPack: StickerPack? = null
    private var dialog: Dialog? = null
    private var publisherText: TextView? = null
    /**
     * Overlay that shows an enlarged sticker; showPreview makes it visible and a tap on it hides
     * it again.
     */
    var previewView: CustomImageViewRecycle? = null
        private set
    private var bannerAd: MaxAdView? = null

    //Interstitial
    private var interstitialAd: MaxInterstitialAd? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sticker_pack_details)
        // Increments a counter held on StickersMainActivity, so every creation of this screen
        // advances that shared tutorial step, including recreation after a configuration change.
        StickersMainActivity.currentTutorialStep += 1
        @Suppress("DEPRECATION") val manager =
            getSystemService(ACTIVITY_SERVICE) as ActivityManager
        previewView = binding.imageList
        manager.getRunningAppProcesses()
        setSoftInputHidden()
        howToUseButton = findViewById(R.id.how_to_useandimages)
        trayImage = findViewById(R.id.tray_image)
        lockedLayout = findViewById(R.id.locked_layout)
        addButton = findViewById(R.id.add_to_whatsapp_button)
        alreadyAddedText = findViewById(R.id.already_added_text_view)
        // A cancelable dialog with no title bar and a transparent window background, so only its
        // content view is drawn.
        dialog = Dialog(this)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCancelable(true)
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The banner is only looked up and loaded when the pack is not premium and the remote
        // config enables banners.
        if (!viewModel.isPackPremium()) {
            bannerAd = findViewById(R.id.banner_ad_view)
            if (viewModel.config().bannerEnable) {
                bannerAd?.let { AdsHelper.loadBanner(it, this) }
            }
        }
        previewView?.setOnClickListener {
            previewView?.visibility = View.GONE
            // Tapping the preview hides it, sets the adapter's selected position to 999 and
            // rebinds every item, so the earlier highlight is redrawn.
            adapter?.selectedPosition = 999
            adapter?.notifyDataSetChanged()
        }
        // Toolbar setup is wrapped as a whole, so an exception at any step leaves the remaining
        // steps undone without any message.
        try {
            setSupportActionBar(binding.toolbar)
            toolbar = binding.toolbar
            // This listener only unregisters itself on the first layout pass and does nothing
            // else.
            toolbar!!.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    toolbar!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
            if (supportActionBar != null) {
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                supportActionBar!!.setDisplayShowHomeEnabled(true)
            }

            toolbar!!.setNavigationIcon(R.drawable.pack_back)
        } catch (e: Exception) {
            // Do nothing
        }

        premiumLabel = findViewById(R.id.premium_text)
        packNameText = findViewById(R.id.pack_name)
        publisherText = findViewById(R.id.pack_detail_publisher)
        // Read before the pack loads; it is used later inside the observer to set the up button on
        // the framework action bar.
        val showUpButton = intent.getBooleanExtra(ServerStickerPackDetailActivity.EXTRA_SHOW_UP_BUTTON, false)
        packIdentifier = intent.getStringExtra(getString(R.string.share_id))
        // With no id extra, nothing is loaded and the observer below never receives a pack.
        packIdentifier?.let { viewModel.loadPack(it) }

        // The observer can fire more than once. The header is refreshed on each emission, but the
        // grid and add button are set up only once because of the adapter check.
        viewModel.packLiveData().observe(this) { loadedPack ->
            stickerPack = loadedPack
            // Header fields change only when tray file, name and publisher are all present, so a
            // partial pack keeps the previous header.
            if (loadedPack.trayImageFile != null && loadedPack.name != null && loadedPack.publisher != null) {
                Glide.with(applicationContext).load(loadedPack.trayImageUri)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(trayImage!!)
                packNameText!!.text = loadedPack.name
                publisherText!!.text = loadedPack.publisher
            }
            // Guarded by adapter == null so that later emissions do not add a second layout
            // listener, scroll listener or adapter.
            if (adapter == null && loadedPack.identifier != null) {
                divider = findViewById(R.id.divider)
                // One column at first; layoutListener replaces it with as many columns as fit.
                layoutManager = GridLayoutManager(this, 1)
                recyclerView = findViewById(R.id.sticker_list)
                recyclerView!!.layoutManager = layoutManager
                try {
                    // This listener stays registered and runs on every layout pass.
                    // updateSpanCount ignores passes that give the same count.
                    recyclerView!!.viewTreeObserver
                        .addOnGlobalLayoutListener(layoutListener)
                } catch (ex: Exception) { }
                recyclerView!!.addOnScrollListener(scrollListener)
                // The adapter receives the preview size and the image size in pixels, the loaded
                // pack and the value 1.
                adapter = StickerAdapter(
                    layoutInflater,
                    resources.getDimensionPixelSize(R.dimen.sticker_pack_details_preview_size),
                    resources.getDimensionPixelSize(R.dimen.sticker_pack_details_image_size),
                    loadedPack,
                    1
                )
                // Writes one analytics log line per sticker, built from its URI.
                for (stickerImage in loadedPack.stickers) {
                    Analytics.log("asdascsaiodjm988-${stickerImage.uri}")
                }
                recyclerView!!.adapter = adapter

                try {
                    // This uses the framework actionBar, not the supportActionBar set earlier, so
                    // when it is null the title and the up setting from the intent are skipped.
                    if (actionBar != null) {
                        actionBar!!.setDisplayHomeAsUpEnabled(showUpButton)
                        actionBar!!.title = Html.fromHtml(
                            "<font color=\"#ffffff\">${loadedPack.name}</font>"
                        )
                    }
                } catch (ex: Exception) {
                    // Do nothing
                }
                // The add button gets its click handler only after the grid exists, and it is
                // bound to this loaded pack.
                setupAddButton(loadedPack)
            }
        }
        // The first visibility of the add button and locked layout follows the pack's whitelist
        // state. The premium styling needs stickerPack, so it is skipped if the pack has not
        // emitted yet.
        packIdentifier?.let { updateWhitelistState(WhitelistCheck.isWhitelisted(this, it)) }
        // The open count is only tracked while the pack is not yet added, the pack is not premium
        // and interstitials are enabled in config.
        if (!WhitelistCheck.isWhitelisted(this, packIdentifier!!)) {
            if (!viewModel.isPackPremium() && viewModel.config().interstitialEnable) {
                // Shows the rating dialog only when no ad has been shown yet and getOpenCount() is a
                // multiple of 5 (0, 5, 10, ...); both branches then request the interstitial, so
                // the dialog is only an extra step.
                if (!viewModel.isRated() && viewModel.getOpenCount() % 5 == 0) {
                    DialogUtils.showRatingDialog(this)
                    viewModel.incrementOpenCount()
                } else {
                    viewModel.incrementOpenCount()
                }
            }
        }
        // removeDoubleClick runs on each click before the tutorial screen is opened.
        howToUseButton!!.setOnClickListener({ v ->
            howToUseButton!!.removeDoubleClick()
            Analytics.event("S_Detail_A_how_to_event")
                .send("Sticker detail Activity How to use button clicked")
            startActivity(
                Intent(
                    this,
                    UseStickersActivity::class.java
                )
            )
        })
    }

    /**
     * Columns equal the list width divided by the preview size, using integer division. For
     * example, 1080 px / 240 px = 4.5, which gives 4 columns.
     */
    private val layoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                try {
                    if (recyclerView != null) {
                        updateSpanCount(
                                recyclerView!!.width / recyclerView!!.context.resources.getDimensionPixelSize(
                                        R.dimen.sticker_pack_details_preview_size
                                )
                        )
                    }
                } catch (ex: Exception) {
                    // Failures here are logged to analytics instead of being thrown from the
                    // layout pass.
                    Analytics.log(ex.toString())
                }
            }
        }

    private fun updateSpanCount(newSpanCount: Int) {
        // Updates layout to accommodate as many images as it can in the given width
        try {
            // A width below one preview gives 0, which passes this check. GridLayoutManager throws
            // for span counts below 1, and the catch below swallows that, keeping the old count.
            if (spanCount != newSpanCount && layoutManager != null && newSpanCount >= 0 && adapter != null) {
                layoutManager!!.spanCount = newSpanCount
                spanCount = newSpanCount
                // All items are rebound so each cell is measured again for the new column width.
                adapter!!.notifyDataSetChanged()
            }
        } catch (ex: Exception) {
            // Do nothing
        }
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Adds the pack menu, which holds the delete action, to the default menu.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.stickerpackdetails, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Routed through onBackPressed so the toolbar arrow gets the same interstitial
            // handling as the back key.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            // Deleting asks for confirmation first. Nothing happens when there is no pack id.
            R.id.delete_pack -> {
                packIdentifier?.let {
                    AlertDialog.Builder(this).setMessage(getString(R.string.pack_delete_message))
                        .setPositiveButton(
                            getString(R.string.text_yes)
                        ) { dialog, _ ->
                            try {
                                // The pack is removed before finishing. finish is skipped, and the
                                // dialog left open, when the activity is already finishing.
                                viewModel.removePack(packIdentifier!!, this)
                                if (!isFinishing) {
                                    finish()
                                    dialog.cancel()
                                }
                            } catch (ex: Exception) {
                                // Do nothing
                            }
                        }
                        .setNegativeButton(
                            getString(R.string.text_cancel)
                        ) { dialog, _ ->
                            try {
                                dialog.dismiss()
                            } catch (ex: Exception) {
                                // Do nothing
                            }
                        }
                        .show()
                }

            }
        }
        // The delete action is not returned as handled here; it also falls through to the
        // superclass.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Both flags default to true, so if the package check throws, the code proceeds as if WhatsApp
     * were installed.
     */
    private fun onAddToWhatsAppClicked(pack: StickerPack, view: View) {
        var whatsapp = true
        var business = true
        try {
            whatsapp = WhitelistCheck.isPackageInstalled(
                "com.whatsapp",
                packageManager
            )
            business = WhitelistCheck.isPackageInstalled("com.whatsapp.w4b", packageManager)
        } catch (ex: Exception) { }
        // Either the consumer app or the business app is enough to try adding the pack.
        if (whatsapp || business) {
            // An already-added pack only gets a toast; no intent is sent.
            if (!WhitelistCheck.isWhitelisted(addButton!!.context, pack.identifier!!)) {
                Analytics.event("S_Detail_A_add_to_whtap").send(
                        "Sticker Detail Activity" + pack.name + "pack Added to whatsapp")

                // The intent carries the pack id, the content provider authority and the pack name
                // under keys defined on ServerStickerPackDetailActivity. The same requestCode is
                // matched in onActivityResult.
                val intent = Intent()
                intent.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
                intent.putExtra(
                    ServerStickerPackDetailActivity.packIdKey,
                    pack.identifier
                )
                intent.putExtra(
                    ServerStickerPackDetailActivity.authorityKey,
                    "ralnodor.stickersforwhatsapp.stickercontentprovider"
                )
                intent.putExtra(
                    ServerStickerPackDetailActivity.packNameKey,
                    pack.name
                )
                try {
                    startActivityForResult(intent, ServerStickerPackDetailActivity.requestCode)
                } catch (e: ActivityNotFoundException) {
                    Analytics.logError(e)
                }
            } else {
                Toast.makeText(
                    addButton!!.context,
                    getString(R.string.already_added_pack),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            // Shown when neither WhatsApp package is found; OK just dismisses it.
            AlertDialog.Builder(this).setTitle(
                getString(R.string.whatsapp_not_installed)
            ).setMessage(
                getString(R.string.not_installed_whatsapp)
            )
                .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                    try {
                        dialog.dismiss()
                    } catch (ex: Exception) {
                        // Do nothing
                    }
                }
                .show()
        }
    }


    /**
     * Whichever runs last wins between this listener and the premium listener set in
     * updateWhitelistState, because each replaces the other.
     */
    fun setupAddButton(pack: StickerPack) {
        addButton!!.setOnClickListener { view: View ->
            onAddToWhatsAppClicked(pack, view)
        }
    }

    /**
     * x and y are passed unchanged to the preview view, together with the decoded bitmap.
     */
    fun showPreview(
        imageUri: Uri,
        selectedPosition: Int,
        x: Float,
        y: Float
    ) {
        try {
            // Shared by the two coroutines: written on the IO thread and read on the main thread
            // only after await returns.
            var bitmap: Bitmap? = null
            // The launch returns at once, so the selection update below runs before the bitmap is
            // decoded and the preview appears.
            launch(Dispatchers.Main) {
                // the image is decoded in a child coroutine that is awaited before the preview is shown
                async(Dispatchers.IO) {
                    try {
                        // Decodes the full image from the content resolver. Any failure leaves
                        // bitmap null.
                        bitmap = MediaStore.Images.Media.getBitmap(contentResolver, imageUri)
                    } catch (ex: Exception) {
                        // Do nothing
                    }
                }.await()
                // If decoding failed, no preview is shown.
                if (bitmap == null) return@launch
                previewView?.setBitmap(bitmap, x, y)
                previewView?.visibility = View.VISIBLE
            }
            // The chosen position is highlighted right away through a full rebind, even if
            // decoding later fails and no preview shows.
            adapter?.selectedPosition = selectedPosition
            adapter?.notifyDataSetChanged()
        } catch (ex: Exception) {
            // Do nothing
        }
    }

    /**
     * The flag is dereferenced with !!, so callers pass the non-null result of
     * WhitelistCheck.isWhitelisted.
     */
    fun updateWhitelistState(whitelisted: Boolean?) {
        if (!isFinishing) {
            // When the pack is already whitelisted, the add button is hidden and the locked layout
            // is shown instead.
            if (whitelisted!!) {
                if (addButton != null && lockedLayout != null) {
                    addButton!!.visibility = View.GONE
                    lockedLayout!!.visibility = View.VISIBLE
                }
            } else {
                if (addButton != null && alreadyAddedText != null) {
                    addButton!!.visibility = View.VISIBLE
                    lockedLayout!!.visibility = View.GONE
                    // Premium styling applies only once the pack has loaded and its premimmum flag
                    // is set.
                    stickerPack?.run {
                        if (premiumLabel != null && this.premimmum) {
                            try {
                                premiumLabel!!.gravity = Gravity.CENTER
                                premiumLabel!!.setBackgroundResource(R.drawable.premiumlabel)
                                premiumLabel!!.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.premium,
                                    0,
                                    0,
                                    0
                                )
                                // The 50 px is raw pixels, not dp, leaving room on the left for
                                // the premium icon.
                                premiumLabel!!.setPadding(50, 0, 0, 0)
                            } catch (ex: Exception) {
                                // Do nothing
                            }
                            premiumLabel!!.text = "Premium Stickers"
                            // For premium packs the add button no longer adds to WhatsApp; it
                            // returns a result to the caller instead.
                            addButton!!.setOnClickListener { view -> onPremiumClicked(view) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a result that marks the pack as chosen for the premium flow, then closes this screen.
     */
    private fun onPremiumClicked(view: View) {
        val returnIntent = Intent()
        returnIntent.putExtra("result", "Ok")
        stickerPack?.run {
            if (identifier != null) {
                // The id returned comes from the launching intent's share_id extra, not from the
                // loaded pack, and is added only when the pack has an identifier.
                returnIntent.putExtra(
                    getString(R.string.stickerpack_id),
                    intent.getStringExtra(getString(R.string.share_id))
                )
                Analytics.event("detail_A_premium_event")
                    .track(
                        "User Click on  premium buttom for " + stickerPack!!.name + " Pack"
                    )
            }
        }
        // RESULT_OK is sent even when no pack has loaded and no id was added.
        setResult(RESULT_OK, returnIntent)
        finish()
    }

    /**
     * Checking again on each resume updates the buttons after the user returns from WhatsApp
     * having added the pack.
     */
    override fun onResume() {
        super.onResume()
        packIdentifier?.let {
            updateWhitelistState(WhitelistCheck.isWhitelisted(this, it))
        }
    }

    override fun onDestroy() {
        // Cancels the activity's coroutine scope before the superclass tears the activity down.
        cancel()
        super.onDestroy()
    }

    /**
     * Scroll listener that shows the divider between the header and the sticker list once the
     * list has been scrolled away from its top, and hides it again at the top.
     */
    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Both a state change and each scroll step recompute the divider, so it follows flings
            // as well as drags.
            updateDividerVisibility(recyclerView)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            updateDividerVisibility(recyclerView)
        }

        private fun updateDividerVisibility(recyclerView: RecyclerView?) {
            if (recyclerView == null || divider == null) {
                return
            }
            // Any offset above 0 means the list has left its top, for example 1 px after a small
            // drag.
            val showDivider = recyclerView.computeVerticalScrollOffset() > 0
            // INVISIBLE rather than GONE keeps the divider's space, so the list does not shift
            // when it toggles.
            divider!!.visibility = if (showDivider) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun onBackPressed() {
        // The superclass finishes the activity first. The interstitial, when ready, is then shown
        // over the previous screen.
        super.onBackPressed()
        interstitialAd?.run {
            if (isReady) AppOpenManager.showInterstitialAd(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the add-to-WhatsApp request leads to an interstitial, and
        // only when one is ready.
        if (requestCode == ServerStickerPackDetailActivity.requestCode && resultCode == RESULT_OK) {
            try {
                interstitialAd?.run {
                    if (isReady) AppOpenManager.showInterstitialAd(this)
                }
            } catch (ex: Exception) {
                // Do nothing
            }
        }
    }
}
