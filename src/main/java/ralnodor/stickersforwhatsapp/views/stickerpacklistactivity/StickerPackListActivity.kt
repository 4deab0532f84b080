/*
 * Lists the sticker packs of one category passed in through the intent and lets the user add a
 * chosen pack to WhatsApp, with ads in between. onCreate reads the Packs from the bundle, fills
 * the adapter, and loads a banner and an interstitial based on the view model's config and premium
 * state. A detail screen result leads to showPackDialog, which stores the pack in pendingPack and
 * builds a confirm dialog. onConfirm then runs handleInterstitialAd, which starts the download and
 * sends the enable intent either at once or after the interstitial closes. The WhatsApp result
 * then drives the rating dialog and a possible second interstitial.
 */
package ralnodor.stickersforwhatsapp.views.stickerpacklistactivity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics
import base.BaseActivity
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import app.databinding.ContentBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import packlist.StickerPackListViewModel
import app.stickerlist.StickerPackAdapter
import ralnodor.stickersforwhatsapp.AppOpenManager
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.data.serverresponce.Packs
import ralnodor.stickersforwhatsapp.utils.AdHelper
import ralnodor.stickersforwhatsapp.utils.AdsHelper
import ralnodor.stickersforwhatsapp.utils.DialogUtils
import ralnodor.stickersforwhatsapp.utils.NetworkUtils
import ralnodor.stickersforwhatsapp.views.serverdetailactivity.ServerStickerPackDetailActivity
import ralnodor.stickersforwhatsapp.wacode.StickerPack
import ralnodor.stickersforwhatsapp.wacode.WhitelistCheck

/**
 * Acts as its own DialogListener, so the pack dialog's onConfirm and onCancel come back to this
 * activity.
 */
class StickerPackListActivity : BaseActivity(), DialogUtils.DialogListener {

    lateinit var binding: ContentBinding
    /**
     * Set once in onCreate from the intent bundle; setupToolbar reads cat_name from it.
     */
    private var packs: Packs? = null
    private val viewModel: StickerPackListViewModel by viewModel()
    private var recyclerView: RecyclerView? = null
    private var dialog: AlertDialog? = null
    /**
     * The pack picked in showPackDialog; set back to null once its enable intent has been sent.
     */
    private var pendingPack: StickerPack? = null
    /**
     * True only between showing an interstitial for a pack and that ad's close callback, which
     * then sends the enable intent.
     */
    private var pendingInterstitial = false
    private var bannerAd: MaxAdView? = null
    private var interstitialAd: MaxInterstitialAd? = null

    // HELPER METHODS
    private fun handleInterstitialAd() {
        // When interstitials are enabled and one is ready, it is shown and the download starts;
        // pendingPack is kept and added once the ad closes. Otherwise the pack is downloaded and
        // added at once.
        if (viewModel.config.interstitialEnable && interstitialAd?.isReady == true) {
            // The download is started right after the ad is shown, so it runs while the ad is on
            // screen.
            interstitialAd?.let { AppOpenManager.showInterstitial(it) }
            // Read by the close callback set up in onCreate; without it, that callback skips
            // adding the pack.
            pendingInterstitial = true
            pendingPack?.identifier?.let { viewModel.downloadPack(it, this) }
        } else {
            // The enable intent follows the download call straight away. An exception, for example
            // from the !! on identifier or name, is swallowed and leaves pendingPack set.
            try {
                pendingPack?.identifier?.let { viewModel.downloadPack(it, this) }

                pendingPack?.let {
                    enableStickerPack(
                        it.identifier!!, it.name!!
                    )
                    pendingPack = null
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Every step sits in one try, so a missing packs or action bar leaves the title unset instead
     * of crashing.
     */
    private fun setupToolbar() {
        try {
            setSupportActionBar(binding.toolbar)
            binding.toolbar.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.toolbar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })

            if (supportActionBar != null) {
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                supportActionBar!!.setDisplayShowHomeEnabled(true)
            }

            binding.toolbar.setNavigationIcon(R.drawable.scaleback)

            // packs must already be set by onCreate before this call, or the !! throws into the
            // catch.
            supportActionBar!!.title = packs!!.cat_name
        } catch (e: Exception) {
        }

    }

    override fun onCancel() {
        showMessage(getString(R.string.warning_message))
    }

    override fun onConfirm() {
        handleInterstitialAd()
    }

    /**
     * Both branches end with pendingPack = getPack(id), so a previous pick is always replaced; an
     * id with no pack leaves pendingPack null and dialog unchanged.
     */
    fun showPackDialog(id: String) {
        if (pendingPack != null) {
            pendingPack = null
            pendingPack = viewModel.getPack(id)
        } else {
            pendingPack = viewModel.getPack(id)
        }
        // A new dialog is built on every call that finds a pack, whether or not one existed
        // before.
        if (dialog == null) {
            pendingPack?.let {
                dialog = DialogUtils.createStickerPackDialog(
                    this,
                    this,
                    it
                )
            }
        } else {
            pendingPack?.let {
                dialog = null
                dialog = DialogUtils.createStickerPackDialog(
                    this,
                    this,
                    it
                )
            }
        }
    }

    /**
     * Sends the enable-sticker-pack intent with the pack id, this app's provider authority and the
     * name; its result returns to onActivityResult under
     * ServerStickerPackDetailActivity.requestCode.
     */
    fun enableStickerPack(id: String, name: String) {
        // When WhitelistCheck reports the id, only the already_addedd toast is shown and no intent
        // is sent.
        if (!WhitelistCheck.isWhitelisted(this, id)) {
            Analytics.event("pack_added_to_whatsapp")
                .setDescription("User Add " + name + " Pack To our whatsapp")
            val intent = Intent().apply {

                action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
                putExtra(ServerStickerPackDetailActivity.packIdKey, id)
                putExtra(
                    ServerStickerPackDetailActivity.authorityKey,
                    "ralnodor.stickersforwhatsapp.stickercontentprovider"
                )
                putExtra(ServerStickerPackDetailActivity.packNameKey, name)
            }
            // startActivityForResult throws ActivityNotFoundException when no app handles the
            // action; it is logged and nothing else happens.
            try {
                startActivityForResult(intent, ServerStickerPackDetailActivity.requestCode)
            } catch (e: Exception) {
                Analytics.logException(e)
            }
        } else {
            Toast.makeText(
                this,
                this.getString(R.string.already_addedd),
                Toast.LENGTH_SHORT
            ).show()
            Analytics.event("pack_added_to_whatsapp")
                .setDescription("Please Install Whatsapp First")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A detail screen result of "Ok" with an identifier opens the add dialog for that pack; a
        // missing result extra throws through result!!.
        if (requestCode == StickerPackAdapter.DETAIL_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                val result = data.getStringExtra("result")
                val identifier = data.getStringExtra(this.getString(R.string.data_identifier))

                if (result!!.contentEquals("Ok") && identifier != null) {
                    showPackDialog(identifier)
                }
            }
        } else if (requestCode == ServerStickerPackDetailActivity.requestCode && resultCode == RESULT_OK) {

            // Every fifth launch shows the rating dialog
            try {
                if (!isFinishing) {
                    if (!viewModel.isRated()) {
                        val launchCount = viewModel.getLaunchCount()
                        if (launchCount % 5 == 0) {
                            DialogUtils.showRatingDialog(this)
                            viewModel.incrementLaunchCount()
                        } else {
                            viewModel.incrementLaunchCount()
                        }
                    } else {
                        viewModel.incrementLaunchCount()
                    }

                }
            } catch (e: Exception) {
            }

            // This second interstitial comes after a successful add, and only when the view model
            // reports the pack as not premium.
            if (interstitialAd?.isReady == true && !viewModel.isPackPremium()) {
                interstitialAd?.let { AppOpenManager.showInterstitial(it) }
            }

        }
    }

    /**
     * Initialised at construction, before onCreate runs, although it is declared below other
     * members.
     */
    private var adapter = StickerPackAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sticker_pack_list)
        applyWindowInsets(binding.contentLayout)
        onPreloadPlaceholder()

        // Receive packs
        Analytics.event("S_list_A_Start").setMessage("Sticker List Activity Started")
        // Both the bundle and the serializable packs must be present; the !! and the cast throw
        // otherwise.
        packs = intent
            .getBundleExtra(getString(R.string.data_bundle))!!
            .getSerializable(getString(R.string.data_packs)) as Packs

        // Setup the Toolbar
        setupToolbar()

        // Setup RecyclerView
        recyclerView = binding.recyclerView
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = adapter

        packs?.let {
            // Network availability is read once here; onResume only redraws the same list.
            adapter.submitStickerPacks(
                it.stickers_packs_list,
                2,
                true,
                NetworkUtils.isNetworkAvailable(this),
                viewModel.config.native_in_list_enable,
                viewModel.config.native_pos_in_list,
                true
            )
        }

        // When the pack is premium, no banner is loaded and bannerAd stays null.
        if (!viewModel.isPackPremium()) {
            bannerAd = findViewById(R.id.banner_ad_view)
            if (viewModel.config.banner_enable && bannerAd != null) {
                AdsHelper.loadBannerAd(bannerAd!!,this)
            }
        }

        if (viewModel.config.interstitialEnable) {
            // Once a shown interstitial closes, the pack it held back is asked to be added.
            val pending = AdHelper.PendingAd(getString(R.string.ad_unit_interstitial))
            AdHelper.Placement.placeInterstitial(this, pending) {
                if (pendingInterstitial) pendingPack?.let {
                    pendingInterstitial = false
                    enableStickerPack(it.identifier!!, it.name!!)
                    pendingPack = null
                }
            }
            // pending.ad is read right after placement, so it holds whatever placeInterstitial
            // stored in it during that call.
            interstitialAd = pending.ad
            pendingPack?.identifier?.let { viewModel.downloadPack(it, this) }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow is routed to back, so it leaves the screen the same way the back
        // key does.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row each time the screen returns to the foreground.
        adapter.notifyDataSetChanged()
    }

    fun onPreloadPlaceholder() {

    }

    fun isPackPremium2() =
        viewModel.isPackPremium()


    /**
     * Delegates to the view model with no caching here, so each call reflects its current state.
     */
    fun isPackDownloaded(id: String): Boolean =
        viewModel.isPackDownloaded(id)


    fun findStickerPack(id: String) =
        viewModel.getPack(id)


    fun showMessage(message: String) {

    }
}
