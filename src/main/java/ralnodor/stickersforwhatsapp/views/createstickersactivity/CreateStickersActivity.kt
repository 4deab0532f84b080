/*
 * Hosts the screen where one locally created sticker pack is edited: it loads the pack by the
 * identifier passed in the launching intent, shows its tray entry and stickers in a grid, and lets
 * the user add images, change the tray icon, edit, share, remove or enable the pack. New images
 * are picked with the photo picker and sent to CropImageActivity, or made in AddTextActivity or
 * TenderMainActivity; each returns through onActivityResult, which reloads the pack through the
 * EditorViewModel. The view model's LiveData streams push the reloaded pack back into the
 * StickerAdapter and the enable-button state. An interstitial is prepared at startup and shown
 * after a configured number of added images or after the pack is enabled, with app-open ads paused
 * around launched screens.
 */
package ralnodor.stickersforwhatsapp.views.createstickersactivity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.stickers.ui.StickerAdapter

import app.analytics.Analytics

import base.BaseActivity

import com.applovin.mediation.ads.MaxInterstitialAd
import com.ixdarex.android.demo.search.activity.TenderMainActivity

import app.databinding.ContentListBinding

import java.io.IOException
import java.io.InputStream

import org.koin.androidx.viewmodel.ext.android.viewModel

import editor.EditorViewModel

import ralnodor.stickersforwhatsapp.AppOpenManager
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.utils.AdHelper
import ralnodor.stickersforwhatsapp.utils.DialogUtils
import ralnodor.stickersforwhatsapp.utils.IntentConstants
import ralnodor.stickersforwhatsapp.utils.SpacingItemDecoration
import ralnodor.stickersforwhatsapp.utils.enableStickerPack
import ralnodor.stickersforwhatsapp.utils.removeDoubleClick
import ralnodor.stickersforwhatsapp.utils.setSoftInputHidden
import ralnodor.stickersforwhatsapp.views.addtextactivity.AddTextActivity
import ralnodor.stickersforwhatsapp.views.createnewstickersactivity.CreateNewPackActivity
import ralnodor.stickersforwhatsapp.views.cropimageactivity.CropImageActivity
import ralnodor.stickersforwhatsapp.views.howtousestickers.UseStickersActivity
import ralnodor.stickersforwhatsapp.views.serverdetailactivity.ServerStickerPackDetailActivity
import ralnodor.stickersforwhatsapp.views.showcreateownpackactivity.ShowCreateStickerPackActivity
import ralnodor.stickersforwhatsapp.wacode.Sticker
import ralnodor.stickersforwhatsapp.wacode.StickerPack
import ralnodor.stickersforwhatsapp.wacode.WhitelistCheck

/**
 * Relies on StickerAdapter calling showImageSourceDialog, showIconChooser and
 * showRemoveStickerDialog; the pack identifier extra must be present, because onCreate and most
 * result paths dereference it with !!.
 */
class CreateStickersActivity : BaseActivity() {
    lateinit var binding: ContentListBinding
    /**
     * Grid position of the sticker slot being filled; set by showImageSourceDialog and forwarded
     * to the crop, text and search screens so the result lands in that slot.
     */
    private var imageIndex: Int = 0
    /**
     * Mirrors the loaded pack's tray image; the enable button only proceeds to enabling when this
     * is non-null.
     */
    private var trayImageUri: Uri? = null
    /**
     * Counts image results since startup; compared against the configured add_sticker_count in
     * onActivityResult to decide when the interstitial is shown.
     */
    private var addedCount = 0
    /**
     * Set when an interstitial is shown after adding an image, so the ad's close callback
     * registered in onCreate performs the pack reload that was skipped.
     */
    private var adPending = false
    /**
     * Taken from the PendingAd built in onCreate; stays null when interstitials are disabled or
     * one is already loaded in the view model.
     */
    private var interstitialAd: MaxInterstitialAd? = null

    val viewModel: EditorViewModel by viewModel()

    val adapter = StickerAdapter()

    /**
     * Request codes that tell onActivityResult which launched screen is answering; text and crop
     * results share cropRequestCode and are handled alike.
     */
    private val pickRequestCode = 0x009

    private val textRequestCode = 0x00A
    private val cropRequestCode = 0x00B

    private val searchRequestCode = 0x00C

    /**
     * Both launchers are registered as property initializers so they exist before the activity is
     * started, which the Activity Result API requires.
     */
    private val stickerPickLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) {
        onStickerImagePicked(it)
    }

    private val iconPickLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) {
        onIconImagePicked(it)
    }

    /**
     * Start empty, then overwritten from intent extras in onCreate and refreshed from the loaded
     * pack's name and publisher.
     */
    private var packIdentifier: String? = ""
    private var packName: String? = ""
    private var packPublisher: String? = ""

    // Falls back to decoding the image bounds when the MIME type is unknown
    fun isValidImageUri(context: Context, uri: Uri): Boolean {
        // Checks the content provider's MIME type first; only when the provider reports none does
        // it open the stream and try to decode.
        val contentResolver = context.contentResolver
        val mimeType = contentResolver.getType(uri)
        if (mimeType != null) {
            // A known type is judged only by its prefix, so image/png and image/webp pass while
            // video/mp4 returns false without reading any bytes.
            return mimeType.startsWith("image/")
        }
        var inputStream: InputStream? = null
        return try {
            inputStream = contentResolver.openInputStream(uri)!!
            // inJustDecodeBounds makes BitmapFactory read only the header and fill outWidth and
            // outHeight without allocating pixels; an undecodable stream leaves them non-positive,
            // so the result is false.
            val options = android.graphics.BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeStream(inputStream, null, options)
            options.outWidth > 0 && options.outHeight > 0
        } catch (e: IOException) {
            false
        } finally {
            try {
                inputStream!!.close()
            } catch (e: Exception) {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppOpenManager.onScreenCreated()
        binding = DataBindingUtil.setContentView(this, R.layout.activity_create_stickers)
        applyWindowInsets(binding.rootLayout)
        // The identifier is required for every loadPack call below; name and publisher only seed
        // the edit intent until the loaded pack replaces them.
        packIdentifier = intent?.getStringExtra(IntentConstants.createPackIdExtra)
        packName = intent?.getStringExtra(IntentConstants.createPackNameExtra)
        packPublisher = intent.getStringExtra(IntentConstants.createPackPublisherExtra)

        setupToolbar()
        setSoftInputHidden()
        // The interstitial is placed through the consent gate; once it closes, a reload that it
        // held back (adPending) runs.
        if (!viewModel.isInterstitialLoaded()) { // Check at startup
            if (viewModel.appConfig().is_interstitial_enable) {
                val pending = AdHelper.PendingAd(getString(R.string.ad_unit_interstitial))
                AdHelper.Placement.placeInterstitial(this, pending) { if (adPending) viewModel.loadPack(packIdentifier!!) }
                // The ad object is kept so onActivityResult can test isReady before showing it.
                interstitialAd = pending.ad
            }
        }
        // Three columns; the span lookup below lets the tray row take the full width while each
        // sticker takes one cell, e.g. tray on row one and stickers 1 to 3 on row two.
        val gridLayoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        binding.recyclerView.apply {
            adapter = this@CreateStickersActivity.adapter
            layoutManager = gridLayoutManager
        }

        binding.recyclerView.addItemDecoration(SpacingItemDecoration(25, 0))
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.getItemViewType(position) == StickerAdapter.getTrayType()) 3 else 1
            }
        }

        // Triggers the first load; the observers below receive the result asynchronously, so they
        // must be registered in this same onCreate call.
        viewModel.loadPack(packIdentifier!!)

        // Full pack updates set the toolbar title and subtitle and cache them for the edit and
        // remove actions, then update the enable button and grid.
        viewModel.stickerPack().observe(this) { pack ->
            pack.let {
                it.name?.let { name ->
                    binding.toolbar.title = name
                    packName = name
                }
                it.publisher?.let { publisher ->
                    binding.toolbar.subtitle = publisher
                    packPublisher = publisher
                }
                trayImageUri = it.trayImageUri

                // With a tray image the enable button gets the active background; whitelisted
                // packs hide it and show leftPanel instead, while packs without a tray image
                // always show the button with the neutral background.
                if (it.trayImageUri != null) {
                    binding.countText.setBackgroundResource(R.drawable.btn_bg_on_whatsapp)
                    if (!WhitelistCheck.isWhitelisted(this, packIdentifier!!)) {
                        binding.countText.visibility = View.VISIBLE
                        binding.leftPanel.visibility = View.GONE
                    } else {
                        binding.countText.visibility = View.GONE
                        binding.leftPanel.visibility = View.VISIBLE
                    }
                }else{
                    binding.countText.setBackgroundResource(R.drawable.btn_bg_none)
                    binding.countText.visibility = View.VISIBLE
                    binding.leftPanel.visibility = View.GONE
                }
                // The adapter is refreshed only when the stickers list is non-null; a pack with
                // null stickers leaves the grid as it was.
                it.stickers?.let {
                    adapter.setPack(pack)
                }
            }
        }

        binding.howToUseDetail.setOnClickListener {
            it.removeDoubleClick()
            startActivity(Intent(this, UseStickersActivity::class.java))
        }
        // Sticker-only updates refresh just the grid, leaving toolbar and button state untouched.
        viewModel.packStickers().observe(this) { pack ->
            pack.stickers?.let {
                adapter.setPack(pack)
            }
        }

        // Tray updates repeat the button-state logic of the full pack observer but do not refresh
        // trayImageUri, so the click handler still sees the value from the last full pack update.
        viewModel.packTray().observe(this) { pack ->
            pack.let {
                if (it.trayImageUri != null) {
                    binding.countText.setBackgroundResource(R.drawable.btn_bg_on_whatsapp)
                    if (!WhitelistCheck.isWhitelisted(this, packIdentifier!!)) {
                        binding.countText.visibility = View.VISIBLE
                        binding.leftPanel.visibility = View.GONE
                    } else {
                        binding.countText.visibility = View.GONE
                        binding.leftPanel.visibility = View.VISIBLE
                    }
                }else{
                    binding.countText.setBackgroundResource(R.drawable.btn_bg_none)
                    binding.countText.visibility = View.VISIBLE
                    binding.leftPanel.visibility = View.GONE
                }
                it.stickers?.let {
                    adapter.setPack(pack)
                }
            }
        }

        // A null update is ignored; a non-null one replaces the adapter's pack.
        viewModel.updatedPack().observe(this) { pack ->
            pack?.let {
                adapter.setPack(it)
            }
        }

        // The enable button first checks that either messaging package is installed; a failing
        // lookup leaves both flags false, which shows the not-installed dialog.
        binding.countText.setOnClickListener {
            var isWhatsappInstalled = false
            var isWhatsappBusinessInstalled = false
            try {
                isWhatsappInstalled = WhitelistCheck.isPackageInstalled("com.whatsapp", packageManager)
                isWhatsappBusinessInstalled = WhitelistCheck.isPackageInstalled("com.whatsapp.w4b", packageManager)
            } catch (e: Exception) {

            }
            if (!isWhatsappInstalled && !isWhatsappBusinessInstalled) {
                val builder: android.app.AlertDialog.Builder = android.app.AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.whatsapp_not_installed_title))
                builder.setMessage(getString(R.string.whatsapp_not_installed_msg))
                        .setPositiveButton(
                                getString(R.string.Ok),
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface, id: Int) {
                                        dismissDialog(dialog, id)
                                    }
                                }).show()

            } else {
                // Enabling also needs a tray image; otherwise a long toast asks the user to add
                // one.
                if (trayImageUri != null) {
                    enableStickerPack(packIdentifier!!, packName!!)
                } else {
                    Toast.makeText(this, getString(R.string.add_image_to_enable), Toast.LENGTH_LONG).show()
                }
            }

        }
        // A confirmed pack removal closes the screen with the same OK result as the back action.
        viewModel.packDeleted().observe(this) {
            onBackPressed()
        }
    }

    /**
     * Sets the toolbar as action bar, then enables the up arrow on the first layout pass; any
     * exception here is swallowed, leaving the toolbar without those settings.
     */
    private fun setupToolbar() {
        try {
            setSupportActionBar(binding.toolbar)

            binding.toolbar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing the listener first makes the up-arrow setup run once rather than on
                    // every later layout.
                    binding.toolbar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    supportActionBar?.apply {
                        setDisplayHomeAsUpEnabled(true)
                        setDisplayShowHomeEnabled(true)
                    }
                }
            })


        } catch (ex: Exception) {

        }
    }

    /**
     * Dismiss failures, such as a dialog whose window is already gone, are ignored.
     */
    private fun dismissDialog(dialog: DialogInterface, id: Int) {
        try {
            dialog.dismiss()
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Always finishes with RESULT_OK and a Result extra of Done; the isFinishing guard keeps a
     * second call, e.g. from the delete observer, from setting the result and finishing again.
     */
    override fun onBackPressed() {
        if (!isFinishing) {
            val intent = Intent()
            intent.putExtra("Result", "Done")
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_create_sticker, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Only the home item returns true directly; the remove, edit and share items act and then fall
     * through to the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                Analytics.event("Custom_A_back").log("User click BackPress")
                return true
            }
            R.id.remove_pack_action -> {
                // Removal needs both identifier and name; if either is null the item does nothing.
                if (packIdentifier != null) {
                    packName?.let {
                        confirmRemovePack(packIdentifier!!, it)
                    }
                }
            }
            R.id.edit_pack_action -> {
                Analytics.event("Custom_A_Edit").log("User whats to edit pack android")
                val intent: Intent = Intent(this, CreateNewPackActivity::class.java)
                intent.putExtra(IntentConstants.editStickerIdKey, packIdentifier)
                intent.putExtra(IntentConstants.editStickerNameKey, packName)
                intent.putExtra(IntentConstants.editPublisherKey, packPublisher)
                val requestCode = ShowCreateStickerPackActivity.editPackRequestCode
                // App-open ads are paused while the edit screen is open; onActivityResult resumes
                // them for this request code whatever the outcome.
                AppOpenManager.pauseAppOpenAds()
                startActivityForResult(intent, requestCode)
            }
            // Shares plain text with a store link built from this app's package name; any failure
            // in building or launching the chooser is swallowed.
            R.id.share_pack_action -> try {
                Analytics.event("Custom_A_share").log("User wants to share pack")
                val share = Intent(Intent.ACTION_SEND)
                share.setType("text/plain")
                share.putExtra(Intent.EXTRA_SUBJECT, "New Stickers")
                share.putExtra(
                        Intent.EXTRA_TEXT,
                        "\nHey! You want to see amazing WhatsApp Stickers? Check out this App:\n\nhttps://play.google.com/store/apps/details?id=$packageName"
                )
                startActivity(Intent.createChooser(share, "choose one"))
            } catch (e: Exception) {

            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Stores the tapped position before showing the three choices, so whichever flow the user
     * picks carries that slot index.
     */
    fun showImageSourceDialog(position: Int) {
        Analytics.event("user_selet_image").log("User Select Image from Gallery")
        this.imageIndex = position
        val chooser = arrayOf(getString(R.string.Gallery), getString(R.string.icon),getString(R.string.web))
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        // Choice 0 opens the image-only photo picker with app-open ads paused, 1 opens the text
        // screen and 2 opens the search screen, all for a sticker image.
        builder.setItems(chooser) { _, i ->
            if (i == 0) {
                val pickVisualMedia = PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                AppOpenManager.pauseAppOpenAds()
                stickerPickLauncher.launch(pickVisualMedia)
            } else if (i == 1) {
                openAddText(IntentConstants.imageKey)
            } else if (i == 2) {
                openTenorSearch(IntentConstants.imageKey)
            }

        }
        builder.show()
    }

    /**
     * Same as the sticker chooser but with only gallery and text choices, both marked with the
     * icon type key.
     */
    fun showIconChooser() {
        Analytics.event("user_whats_change_icon").log("User Whats to change Icon")
        val chooser = arrayOf(getString(R.string.Gallery), getString(R.string.icon))
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        builder.setItems(chooser) { _, i ->
            if (i == 0) {
                val pickVisualMedia = PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                AppOpenManager.pauseAppOpenAds()
                iconPickLauncher.launch(pickVisualMedia)

            } else if (i == 1) {
                openAddText(IntentConstants.iconKey)
            }
        }
        builder.show()
    }

    /**
     * A null uri means the picker was cancelled; that case and an invalid image both resume
     * app-open ads because no further screen will be launched.
     */
    private fun onStickerImagePicked(uri: Uri?) {
        if (uri != null) {

            if (isValidImageUri(this, uri)) {
                val intent = Intent(this, CropImageActivity::class.java)
                intent.data = uri
                // The read grant lets CropImageActivity open the picked content uri; the uri is
                // also sent as a string extra.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.putExtra(IntentConstants.cropImageIntextKey, uri.toString())
                intent.putExtra(IntentConstants.cropImagePosKey, imageIndex)
                intent.putExtra(IntentConstants.cropImageIdKey, packIdentifier!!)
                intent.putExtra(IntentConstants.imageTypeExtra, IntentConstants.imageKey)
                startActivityForResult(intent, cropRequestCode)
            } else {
                Toast.makeText(this, getString(R.string.INVALID_IMAGE_MSG), Toast.LENGTH_SHORT)
                    .show()
                AppOpenManager.resumeAppOpenAds()
            }
        } else {
            AppOpenManager.resumeAppOpenAds()
        }

    }

    /**
     * Mirrors onStickerImagePicked but marks the request as an icon and sends the fixed position
     * 32 instead of imageIndex.
     */
    private fun onIconImagePicked(uri: Uri?) {
        if (uri != null) {
            if (isValidImageUri(this, uri)) {
                val intent = Intent(this, CropImageActivity::class.java)
                intent.data = uri
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.putExtra(IntentConstants.cropImageIntextKey, uri.toString())
                intent.putExtra(IntentConstants.cropImageIdKey, packIdentifier)
                intent.putExtra(IntentConstants.cropImagePosKey, 32)
                intent.putExtra(IntentConstants.imageTypeExtra, IntentConstants.iconKey)
                startActivityForResult(intent, cropRequestCode)
            } else {
                Toast.makeText(this, getString(R.string.INVALID_IMAGE_MSG), Toast.LENGTH_SHORT)
                    .show()
                AppOpenManager.resumeAppOpenAds()
            }
        } else {
            AppOpenManager.resumeAppOpenAds()
        }
    }

    /**
     * Calls super first, then balances the onScreenCreated call made at the start of onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppOpenManager.onScreenDestroyed()
    }

    /**
     * Results come back with cropRequestCode, so a text-made image counts toward the interstitial
     * exactly like a cropped one; a type matching neither key does nothing.
     */
    fun openAddText(type: String) {
        if (type == IntentConstants.imageKey) {
            val intent = Intent(this, AddTextActivity::class.java)
            intent.putExtra(IntentConstants.cropImagePosKey, "$imageIndex")
            intent.putExtra(IntentConstants.cropImageIdKey, packIdentifier)
            intent.putExtra(IntentConstants.imageTypeExtra, type)
            startActivityForResult(intent, cropRequestCode)
        } else if (type == IntentConstants.iconKey) {
            val intent = Intent(this, AddTextActivity::class.java)
            intent.putExtra(IntentConstants.cropImagePosKey, 32)
            intent.putExtra(IntentConstants.cropImageIdKey, packIdentifier)
            intent.putExtra(IntentConstants.imageTypeExtra, type)
            startActivityForResult(intent, cropRequestCode)
        }

    }

    /**
     * Uses its own request code, so search results reload the pack without advancing addedCount.
     */
    fun openTenorSearch(type: String) {
        val intent = Intent(this, TenderMainActivity::class.java)
        intent.putExtra(IntentConstants.cropImagePosKey, imageIndex)
        intent.putExtra(IntentConstants.cropImageIdKey, packIdentifier)
        intent.putExtra(IntentConstants.imageTypeExtra, type)
        startActivityForResult(intent, searchRequestCode)
    }

    /**
     * Removal runs only on Yes; the dialog is skipped when the activity is already finishing.
     */
    fun showRemoveStickerDialog(sticker: Sticker) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        builder.setMessage(getString(R.string.removeAlertMsg))
        builder.setCancelable(true)

        builder.setPositiveButton(
                getString(R.string.yes)
        ) { dialog, _ ->
            viewModel.removeSticker(packIdentifier!!, sticker)
            Analytics.event("user_remove_image").log("User  Remove Image From Gallery")
            dialog.cancel()
        }
        builder.setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.cancel() }
        val alertDialog = builder.create()
        if (!isFinishing) alertDialog.show()
    }

    /**
     * On Yes the view model removes the pack; the packDeleted observer set up in onCreate then
     * closes this screen.
     */
    fun confirmRemovePack(identifier: String, packName: String) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        builder.setMessage(getString(R.string.removePackAlertMsg))
        builder.setCancelable(true)

        builder.setPositiveButton(
                getString(R.string.yes)
        ) { dialog, _ ->
            viewModel.removePack(identifier)
            dialog.cancel()
        }
        builder.setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.cancel() }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Results are routed by request code; for crop/text and edit results, a null data intent means
     * nothing was saved, so no reload happens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        // The edit screen was opened with app-open ads paused; saved or cancelled, they resume.
        if (requestCode == ShowCreateStickerPackActivity.editPackRequestCode) AppOpenManager.resumeAppOpenAds()

        if (data != null && requestCode == cropRequestCode) {
            // The ad is due once addedCount equals the configured count; e.g. with a count of 2,
            // the first two results raise it 0 to 1 to 2 and reload, and the third shows the ad.
            if (addedCount == viewModel.appConfig().add_sticker_count) {
                // When the ad is shown the reload is left to its close callback through adPending;
                // without a ready ad the pack reloads at once.
                if (interstitialAd != null && interstitialAd!!.isReady()) {
                    AppOpenManager.showInterstitialAd(interstitialAd!!)
                    adPending = true
                } else {
                    viewModel.loadPack(packIdentifier!!)
                }
            } else {
                addedCount++
                viewModel.loadPack(packIdentifier!!)
            }

        } else if (data != null && requestCode == ShowCreateStickerPackActivity.editPackRequestCode) {
            viewModel.loadPack(packIdentifier!!)
        } else if (requestCode == ServerStickerPackDetailActivity.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                Analytics.event("Custom_pack_added").log("User Added Custom Created sticker pack in whatsapp")
                try {
                    // A ready interstitial takes precedence; only when none is ready is the rating
                    // prompt considered, and adPending is cleared so closing this ad does not
                    // reload the pack.
                    if (interstitialAd != null && interstitialAd!!.isReady()) {
                        AppOpenManager.showInterstitialAd(interstitialAd!!)
                        adPending = false
                    } else if (!viewModel.isRatingShown()) {
                        // The rating dialog appears when the stored count is a multiple of 5, e.g.
                        // at 0, 5 and 10; the count is incremented whether or not the dialog
                        // shows.
                        if (viewModel.addedPackCount() % 5 == 0) {
                            DialogUtils.showRatingDialog(this)
                            viewModel.incrementAddedPackCount()
                        } else {
                            viewModel.incrementAddedPackCount()
                        }
                    } else {
                        viewModel.incrementAddedPackCount()
                    }
                } catch (e: Exception) {

                }

            }
            // Whitelist state may have changed after the add attempt, so the button and leftPanel
            // visibility are recomputed here without waiting for a pack reload.
            if (!WhitelistCheck.isWhitelisted(this, packIdentifier!!)) {
                binding.countText.visibility = View.VISIBLE
                binding.leftPanel.visibility = View.GONE
            } else {
                binding.countText.visibility = View.GONE
                binding.leftPanel.visibility = View.VISIBLE
            }

        }else if(requestCode == searchRequestCode){
            if (data != null) {
                viewModel.loadPack(packIdentifier!!)
            }
        }

    }


}
