/*
 * Shows one sticker pack fetched from a server: its name, publisher, tray icon and a grid of its
 * stickers, plus a button that asks WhatsApp to add the pack. The pack arrives as a serialized
 * StickerPacks extra. If PackViewModel reports it already downloaded, loadPack shows it at once;
 * otherwise DownloadingManager fetches it, and downloadListener reports progress, failure or
 * completion, the last of which calls loadPack. updateButtons switches between the add button and
 * the added layout based on WhitelistCheck, and onResume runs it again so the state follows a
 * return from WhatsApp. The add request comes back through onActivityResult under requestCode 200,
 * where an interstitial or a rating prompt may follow.
 */
package ralnodor.stickersforwhatsapp.views.serverdetailactivity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatDelegate
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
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

import kotlin.coroutines.CoroutineContext

import org.koin.androidx.viewmodel.ext.android.viewModel

import app.databinding.PackScreenBindingBase

import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.AppOpenManager
import ralnodor.stickersforwhatsapp.data.serverresponce.StickerPacks
import ralnodor.stickersforwhatsapp.manager.DownloadingManager
import ralnodor.stickersforwhatsapp.utils.CustomImageViewRecycle
import ralnodor.stickersforwhatsapp.utils.AdHelper
import ralnodor.stickersforwhatsapp.utils.AdsHelper
import ralnodor.stickersforwhatsapp.utils.DialogUtils
import ralnodor.stickersforwhatsapp.utils.removeDoubleClick
import ralnodor.stickersforwhatsapp.utils.setSoftInputHidden
import ralnodor.stickersforwhatsapp.views.home.StickersMainActivity
import ralnodor.stickersforwhatsapp.views.howtousestickers.UseStickersActivity
import ralnodor.stickersforwhatsapp.wacode.TinyDB
import ralnodor.stickersforwhatsapp.wacode.WhitelistCheck

import pack.PackViewModel
import app.analytics.Analytics
import base.BaseActivity
import adapters.StickerPackAdapter

class ServerStickerPackDetailActivity : BaseActivity(), CoroutineScope {
    /**
     * Backs coroutineContext, so each launch in this activity runs in this main-thread scope;
     * onDestroy cancels it, which also stops any preview load still in progress.
     */
    private val coroutineScope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext


    /**
     * Resolved lazily through Koin on first access; it supplies pack data, download and premium
     * status, ad settings and the rating counter.
     */
    val viewModel: PackViewModel by viewModel()
    lateinit var binding: PackScreenBindingBase
    var divider: View? = null
    private var alreadyAddedText: View? = null
    private var addButton: View? = null
    var recyclerView: RecyclerView? = null
        private set
    private var gridLayoutManager: GridLayoutManager? = null
    private var adapter: StickerPackAdapter? = null
    /**
     * Column count last applied to gridLayoutManager; starting at 0 makes the first measured width
     * count as a change.
     */
    private var spanCount = 0
    private var pendingSpanCount = 999
    private var adView: MaxAdView? = null
    private var interstitialAd: MaxInterstitialAd? = null
    var toolbar: androidx.appcompat.widget.Toolbar? = null
        private set
    private var premiumButton: TextView? = null
    private var packNameText: TextView? = null
    private var publisherText: TextView? = null
    private var howToUseButton: TextView? = null
    private var stickerImage: CustomImageViewRecycle? = null
    private var trayImage: ImageView? = null
    private var addedLayout: LinearLayout? = null
    var downloadingText: TextView? = null
        private set
    private var downloadingLayout: RelativeLayout? = null
    private var coordinatorLayout: CoordinatorLayout? = null
    /**
     * Pack passed in the launching intent, set in onCreate; the download listener, updateButtons
     * and onResume check it for null before using it.
     */
    var stickerPack: StickerPacks? = null
        private set
    var progressAnimation: com.airbnb.lottie.LottieAnimationView? = null
        private set


    /**
     * Receives callbacks from the shared DownloadingManager, so each callback first compares the
     * reported id with this screen's sticker_pack_id, ignoring case, and does nothing for other
     * ids.
     */
    private val downloadListener = object : DownloadingManager.DownloadingListner {

        override fun onDownloadindComplete(id: String) {

            if (this@ServerStickerPackDetailActivity.stickerPack != null) {
                if (id.equals(
                        this@ServerStickerPackDetailActivity.stickerPack!!.sticker_pack_id,
                        true
                    )) {
                    // Once the files are in place, switch from the download panel to the pack view
                    // and read the pack data through the view model.
                    loadPack(stickerPack!!.sticker_pack_id!!)
                }
            }

        }

        override fun onDownloadingFailed(id: String) {

            if (this@ServerStickerPackDetailActivity.stickerPack != null) {
                if (id.equals(
                        this@ServerStickerPackDetailActivity.stickerPack!!.sticker_pack_id,
                        true
                    )
                ) {
                    // A failed download swaps the progress animation for the download icon above
                    // the text and shows a red message; any exception while touching the views is
                    // swallowed.
                    if (downloadingText != null && progressAnimation != null) {
                        try {
                            downloadingText!!.visibility = View.VISIBLE
                            progressAnimation!!.visibility = View.GONE
                            val top =
                                ContextCompat.getDrawable(this@ServerStickerPackDetailActivity, R.drawable.download)
                            downloadingText!!.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                top,
                                null,
                                null
                            )
                            downloadingText!!.text = "Download Failed.."
                            downloadingText!!.setTextColor(resources.getColor(R.color.red))

                        } catch (e: Exception) {
                        }


                    }
                }
            }
        }

        override fun onProgress(id: String, progress: Long) {

            if (this@ServerStickerPackDetailActivity.stickerPack != null) {
                if (id.equals(
                        this@ServerStickerPackDetailActivity.stickerPack!!.sticker_pack_id,
                        true
                    )
                ) {
                    if (downloadingText != null) {
                        try {
                            // Shows the number from the manager followed by a percent sign, so 42
                            // gives "42 %".
                            downloadingText!!.text = "$progress %"
                        } catch (e: Exception) {
                        }

                    }
                }
            }


        }
    }



    /**
     * Runs on every layout pass of the list, so the column count follows width changes such as
     * rotation; updateSpanCount ignores repeat calls that give the same count.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        refreshSpanCount()
    }


    private val scrollListener = object : RecyclerView.OnScrollListener() {

        // The divider under the header shows only once the list has scrolled away from the top
        // (offset above 0); INVISIBLE rather than GONE keeps its space, so the layout does not
        // shift.
        private fun updateDividerVisibility(recyclerView: RecyclerView?) {
            if (recyclerView != null) {
                if (divider != null) {
                    val offset = recyclerView.computeVerticalScrollOffset()
                    val show = offset > 0
                    divider?.visibility = if (show) View.VISIBLE else View.INVISIBLE
                }
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            updateDividerVisibility(recyclerView)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            updateDividerVisibility(recyclerView)
        }
    }

    /**
     * Called from loadPack, onCreate and onResume with the result of WhitelistCheck.isWhitelisted,
     * and does nothing while the activity is finishing. When the pack is not yet added, is premium
     * and still locked for this user, and the view model marks its status premimmum, the button is
     * restyled and its click handler is replaced. A tap then returns to the caller instead of
     * sending the add intent.
     */
    fun updateButtons(isInstalled: Boolean) {
        if (!isFinishing) {

            if (isInstalled) {
                addButton!!.visibility = View.GONE
                addedLayout!!.visibility = View.VISIBLE

            } else {

                addedLayout!!.visibility = View.GONE
                addButton!!.visibility = View.VISIBLE

                if (stickerPack != null && !viewModel.isPremiumUnlocked()) {

                    if (stickerPack!!.pack_is_premium!!) {

                        if (viewModel.getPackStatus(stickerPack!!.sticker_pack_id!!)?.premimmum == true) {
                            try {
                                premiumButton!!.gravity = Gravity.CENTER
                                premiumButton!!.setBackgroundResource(R.drawable.premium_button_bg)
                                premiumButton!!.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.google_play_icon,
                                    0,
                                    0,
                                    0
                                )
                                premiumButton!!.setPadding(50, 0, 0, 0)
                            } catch (e: Exception) {
                            }

                            premiumButton!!.text = "Premium Stickers"

                            // Replaces the add-to-WhatsApp listener set in onCreate. The caller
                            // gets RESULT_OK with result "Ok" and, when the id is known, the pack
                            // id under the sticker_pack_id string resource; then this screen
                            // closes.
                            premiumButton!!.setOnClickListener {
                                val result = Intent()
                                result.putExtra("result", "Ok")
                                if (stickerPack?.sticker_pack_id != null) {
                                    result.putExtra(
                                        getString(R.string.sticker_pack_id),
                                        stickerPack!!.sticker_pack_id
                                    )

                                    Analytics.event("detail_A_premium_event")
                                        .log("User Click on  premium buttom for " + stickerPack!!.sticker_pack_name + " Pack")

                                }
                                setResult(Activity.RESULT_OK, result)
                                finish()
                            }

                        }
                    }
                }

            }
        }

    }


    /**
     * The column count is the list width divided by the sticker size in pixels, truncated by
     * integer division; for example, a 1000 px list with 270 px stickers gives 3 columns. Skipped
     * until recyclerView is set; errors are only logged.
     */
    private fun refreshSpanCount() {
        try {
            if (recyclerView != null) {
                updateSpanCount(recyclerView!!.width / recyclerView!!.context.resources.getDimensionPixelSize(
                    R.dimen.sticker_size
                ))
            }
        } catch (e: Exception) {
            Analytics.log(e.toString())
        }

    }

    /**
     * Applies a new column count only when it differs from the stored one and both the layout
     * manager and the adapter exist. If the adapter is still missing, the field keeps its old
     * value, so a later layout pass tries again. notifyDataSetChanged rebinds every cell for the
     * new width.
     */
    private fun updateSpanCount(spanCount: Int) {
        try {
            if (this.spanCount != spanCount) {
                if (gridLayoutManager != null && spanCount >= 0 && adapter != null) {
                    gridLayoutManager!!.spanCount = spanCount
                    this.spanCount = spanCount
                    adapter!!.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
        }
    }



    /**
     * Called with a sticker's uri, its adapter position and a touch point; shows that sticker
     * enlarged in stickerImage over the list.
     */
    fun showStickerImage(uri: Uri, position: Int, x: Float, y: Float) {
        try {
            var bitmap: Bitmap? = null
            // launch returns at once, so the adapter flags below are set before the bitmap is
            // read, and the image view is filled afterwards. If getBitmap throws, bitmap stays
            // null and is passed on as null.
            launch(Dispatchers.Main) {
                async {
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                    } catch (e: Exception) {
                    }
                }.await()
                // The list's height and width are passed with the touch point x, y to position the
                // preview.
                stickerImage?.setImage(
                    bitmap,
                    x,
                    y,
                    recyclerView!!.height.toFloat(),
                    recyclerView!!.width
                )
                stickerImage?.visibility = View.VISIBLE
            }
            // Marks which cell sits behind the preview; the click listener on stickerImage in
            // onCreate clears these flags again.
            adapter?.frontImage = position
            adapter?.showImage = true
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
        }

    }

    /**
     * Shows the downloaded pack: hides the download panel, asks the view model to load packId,
     * then installs a fresh adapter each time the pack data LiveData emits. The observer is tied
     * to this activity's lifecycle. The button state is computed straight away from
     * WhitelistCheck, without waiting for the data.
     */
    fun loadPack(packId: String) {
        coordinatorLayout!!.visibility = View.VISIBLE
        downloadingLayout!!.visibility = View.GONE

        viewModel.loadStickerPack(packId)

        viewModel.getStickerPackData().observe(this, Observer {
            // Built from the loaded pack and replaces the preview adapter that onCreate made from
            // the server data; the last argument is 103 here and 102 there.
            adapter = StickerPackAdapter(
                resources.getDimensionPixelSize(R.dimen.sticker_size),
                resources.getDimensionPixelSize(R.dimen.pack_detail_sticker_padding),
                it, 103
            )
            recyclerView!!.adapter = adapter

            try {
                // Clears the earlier image so Glide starts from the placeholder; the star drawable
                // shows while loading and on error, and DATA caching keeps the source data on
                // disk.
                trayImage!!.setImageDrawable(null)
                Glide.with(applicationContext)
                    .load(it.trayImageUri)
                    .placeholder(R.drawable.star)
                    .error(R.drawable.star)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(trayImage!!)
            } catch (e: Exception) {
            }

        })

        val isInstalled = WhitelistCheck.isWhitelisted(this, packId)
        updateButtons(isInstalled)
    }


    /**
     * Handles the reply to the add-pack intent sent with requestCode, and only for RESULT_OK. A
     * ready interstitial is shown first. Otherwise the rating dialog appears when the app is not
     * rated and the counter is a multiple of 5, and the counter is incremented in both of those
     * branches. For example, counts 0 and 5 prompt, and 1 to 4 do not.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ServerStickerPackDetailActivity.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    if (interstitialAd != null && interstitialAd?.isReady!!) {
                        interstitialAd?.let {
                            AppOpenManager.showInterstitialAd(it)
                        }
                    } else if (!viewModel.isRated() && viewModel.getCounter() % 5 == 0) {
                        DialogUtils.showRatingDialog(this)
                        viewModel.incrementCounter()
                    } else {
                        viewModel.incrementCounter()
                    }

                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * The interstitial, if loaded and ready, is shown after the default back handling has run.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        if (interstitialAd != null && interstitialAd?.isReady!!) {
            interstitialAd?.let {
                AppOpenManager.showInterstitialAd(it)
            }
        }
    }

    /**
     * Order matters here: views are bound before the ad, click and download setup that use them,
     * and stickerPack is read from the intent before the code that reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_server_sticker_pack_detail)

        applyWindowInsets(binding.rootLayout)

        Analytics.event("S_Detail_A_Start").log("Sticker Detail Activity Started")

        // currentTutorialStep grows only while the "tutorial_new" flag is not true.
        if (!TinyDB.getInstance(this@ServerStickerPackDetailActivity).getBoolean("tutorial_new")) {
            StickersMainActivity.currentTutorialStep = StickersMainActivity.currentTutorialStep + 1
        }

        stickerImage = binding.stickerPreview
        howToUseButton = binding.howToUseButton
        trayImage = binding.trayImage
        addedLayout = binding.addedLayout
        addButton = binding.addButton
        alreadyAddedText = binding.alreadyAddedText
        premiumButton = binding.addPackButton

        downloadingText = binding.downloadingText
        downloadingLayout = binding.downloadingLayout

        progressAnimation = binding.progressAnimation

        coordinatorLayout = binding.coordinatorLayout

        publisherText = binding.publisherText
        packNameText = binding.packNameText

        setSoftInputHidden()
        // Starts with one column; the layout listener added further down replaces it with the
        // width-based count once the list is measured.
        gridLayoutManager = GridLayoutManager(this, 1)
        recyclerView = binding.stickerList
        recyclerView?.layoutManager = gridLayoutManager
        divider = binding.divider
        recyclerView?.addOnScrollListener(scrollListener)

        if (intent != null && intent.extras != null) {
            // The caller passes the whole pack as a Serializable under the sticker_pack_key string
            // resource.
            stickerPack = intent.extras!!.getSerializable(getString(R.string.sticker_pack_key)) as StickerPacks
        }



        // Ads are set up only when the view model says the pack is not premium, and each kind only
        // when its ad setting is enabled.
        if (!viewModel.isPackPremium()) {
            adView = findViewById(R.id.banner_ad_view)

            if (viewModel.getAdSettings().bannerEnable) {
                adView?.let {
                    AdsHelper.loadBannerAd(it, this)
                }
            }


            if (viewModel.getAdSettings().interstitialEnable) {
                // interstitialAd is taken from the pending holder right after placement;
                // onActivityResult and onBackPressed show it only once it reports isReady.
                val pending = AdHelper.PendingAd(getString(R.string.ad_unit_interstitial))
                AdHelper.Placement.placeInterstitial(this, pending, null)
                interstitialAd = pending.ad
                Analytics.event("Detail_A_interst_closed").log("Detail Activity Interstitial Add Closed")
                // Same rating rule as in onActivityResult: opening this screen also advances the
                // counter, and a count divisible by 5 prompts a user who has not rated.
                if (!viewModel.isRated() && viewModel.getCounter() % 5 == 0) {
                    DialogUtils.showRatingDialog(this)
                    viewModel.incrementCounter()
                } else {
                    viewModel.incrementCounter()
                }

            }
        }

        // Default action of the add button. It sends the enable-sticker-pack intent only when
        // either WhatsApp package is installed and the pack is not yet whitelisted; a pack that is
        // already added gets a toast instead. updateButtons may replace this listener for locked
        // premium packs.
        premiumButton!!.setOnClickListener {

            var isWhatsappInstalled = false
            var isWhatsappBusinessInstalled: Boolean
            // If the first check throws, both flags stay false and the not-installed dialog
            // appears; if only the second throws, the first result is kept.
            try {
                isWhatsappInstalled = WhitelistCheck.isPackageInstalled(
                    "com.whatsapp",
                    packageManager
                )
                isWhatsappBusinessInstalled = WhitelistCheck.isPackageInstalled(
                    "com.whatsapp.w4b",
                    packageManager
                )
            } catch (e: Exception) {
                isWhatsappBusinessInstalled = false
            }

            if (!isWhatsappInstalled && !isWhatsappBusinessInstalled) {

                AlertDialog.Builder(this@ServerStickerPackDetailActivity)
                    .setTitle(getString(R.string.message))
                    .setMessage(getString(R.string.whatsapp_not_installed))
                    .setPositiveButton(
                        getString(R.string.ok)
                    ) { dialog, which ->
                        try {
                            dialog.dismiss()
                        } catch (e: Exception) {
                        }
                    }
                    .show()

            } else {

                if (stickerPack != null) {
                    if (stickerPack!!.sticker_pack_id != null) {
                        if (!WhitelistCheck.isWhitelisted(
                                (addButton!!.context),
                                stickerPack!!.sticker_pack_id!!
                            )
                        ) {

                            Analytics.event("pack_add_to_whatsapp")
                                .log("User wants to add " + stickerPack!!.sticker_pack_name + " In Whatsapp")

                            // The receiving app reads the pack id, the content provider authority
                            // to query for the stickers, and the pack name from these extras,
                            // under the fixed keys in the companion object.
                            val intent = Intent()
                            intent.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
                            intent.putExtra(packIdKey, stickerPack!!.sticker_pack_id)
                            intent.putExtra(
                                authorityKey,
                                "ralnodor.stickersforwhatsapp.stickercontentprovider"
                            )
                            intent.putExtra(packNameKey, stickerPack!!.sticker_pack_name)

                            try {
                                // The outcome arrives in onActivityResult under requestCode.
                                // If no app handles the intent, the exception is logged rather
                                // than crashing.
                                startActivityForResult(intent, requestCode)
                            } catch (e: Exception) {
                                Analytics.logException(e)
                            }

                        } else {

                            Analytics.event("pack_added_to_whatsapp")
                                .log("Please Install Whatsapp First")
                            Toast.makeText(
                                addButton!!.context,
                                getString(R.string.already_addedd),
                                Toast.LENGTH_SHORT
                            ).show()

                        }
                    }
                }

            }
        }

        try {
            setSupportActionBar(binding.toolbar)
            toolbar = binding.toolbar

            // This listener removes itself on the first layout pass and does nothing else.
            toolbar!!.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    toolbar!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
            // The up arrow enabled here is handled in onOptionsItemSelected under
            // android.R.id.home.
            if (supportActionBar != null) {
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                supportActionBar!!.setDisplayShowHomeEnabled(true)
            }
            toolbar!!.setNavigationIcon(R.drawable.back)
        } catch (e: Exception) {
        }


        try {
            recyclerView?.let {
                it.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }

            // Shows the pack's first sticker as the tray image until loadPack loads the tray icon.
            // With an empty sticker list this call throws, and the catch skips the rest of the
            // block, including the preview adapter.
            Glide.with(applicationContext)
                .load(stickerPack!!.stickers[0])
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.star)
                .error(R.drawable.star)
                .into(trayImage!!)

            if (stickerPack != null) {
                // Preview adapter built from the server data by toStickerPack, so the stickers
                // show while the pack is still downloading.
                adapter = StickerPackAdapter(
                    resources.getDimensionPixelSize(R.dimen.sticker_size),
                    resources.getDimensionPixelSize(R.dimen.pack_detail_sticker_padding),
                    viewModel.toStickerPack(stickerPack!!), 102)
                recyclerView!!.adapter = adapter
            }

        } catch (e: Exception) {
        }


        if (stickerPack!!.sticker_pack_name != null) {
            packNameText!!.text = stickerPack!!.sticker_pack_name
        }
        if (stickerPack!!.publisher != null) {
            publisherText!!.text = stickerPack!!.publisher
        }

        if (stickerPack != null) {

            // A downloaded pack is shown at once. Otherwise the download panel appears, the shared
            // manager starts the download, and downloadListener is registered to hear progress,
            // failure and completion for this pack.
            val isDownloaded: Boolean = viewModel.isPackDownloaded(stickerPack!!.sticker_pack_id!!)

            if (isDownloaded) {

                loadPack(stickerPack!!.sticker_pack_id!!)
                updateButtons(WhitelistCheck.isWhitelisted(this, stickerPack!!.sticker_pack_id!!))

            } else {

                downloadingLayout!!.visibility = View.VISIBLE
                downloadingText!!.visibility = View.VISIBLE
                DownloadingManager.getObject(applicationContext).downloadFile(stickerPack!!)
                DownloadingManager.getObject(applicationContext).addListner(downloadListener)

            }

        }

        howToUseButton?.setOnClickListener {


            howToUseButton!!.removeDoubleClick()

            startActivity(Intent(this, UseStickersActivity::class.java))
            Analytics.event("S_list_A_howtoUse_event")
                .log("Sticker List Activity How to use button clicked")
        }


        // Tapping the enlarged preview hides it, clears the flags set by showStickerImage, and
        // rebinds the grid.
        stickerImage?.setOnClickListener {
            adapter?.frontImage = 999
            adapter?.showImage = false
            stickerImage?.visibility = View.GONE
            adapter?.notifyDataSetChanged()
        }


    }

    /**
     * Removes the listener so the shared manager, obtained with the application context, no longer
     * holds this activity's callbacks; cancel() then ends this activity's MainScope.
     */
    override fun onDestroy() {
        DownloadingManager.getObject(applicationContext).removeListner(downloadListener)
        cancel()
        super.onDestroy()

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow goes through onBackPressed, so it shows a ready interstitial the
        // same way the back key does.
        if (item.itemId == android.R.id.home) {
            this.onBackPressed()
            return true
        } else
            return super.onOptionsItemSelected(item)
    }


    /**
     * Re-reads the whitelist each time the screen returns to the foreground, for example after the
     * add dialog, so the added layout appears once the pack is in.
     */
    override fun onResume() {
        super.onResume()

        if (stickerPack != null)
            updateButtons(WhitelistCheck.isWhitelisted(this, stickerPack!!.sticker_pack_id!!))
    }


    /**
     * Replaces the add button reference that updateButtons and the add-button click handler use.
     */
    fun setAddButton(addButton: View?) {
        this.addButton = addButton
    }


    fun setAlreadyAddedText(alreadyAddedText: View?) {
        this.alreadyAddedText = alreadyAddedText
    }


    companion object {

        /**
         * Do not change below values of below 3 lines as this is also used by WhatsApp
         */
        val packIdKey = "sticker_pack_id"
        val authorityKey = "sticker_pack_authority"
        val packNameKey = "sticker_pack_name"
        /**
         * Request code for the add-pack intent, checked in onActivityResult.
         */
        val requestCode = 200
        val EXTRA_SHOW_UP_BUTTON = "show_up_button"
        private val EXTRA_STICKER_PACK_DATA = "sticker_pack"

        /**
         * Runs once when the class is loaded, before any instance exists, so vector drawables from
         * resources can be used through AppCompat on older platform versions.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }


}
