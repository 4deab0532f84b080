/*
 * Builds a text-on-image sticker editor. onCreate loads the bitmap from the shared ImageHolder
 * into photoEditorView, or opens the font picker at once when there is none. Each confirmed text
 * becomes an inflated overlay that addViewToCanvas adds and that has its own DragTouchListener.
 * The text can come from FontPickerDialog through FontSelectionListener or
 * AltFontSelectionListener, or from onTextInput. Saving hides the edit controls, snapshots
 * photoEditorView, writes the WebP off the main thread and returns a cropImageKey extra before
 * finishing. Back without text, the adjust button and save each set RESULT_OK, so the caller tells
 * them apart only by imageSaveValue versus imageNotSaveValue.
 */
package ralnodor.stickersforwhatsapp.views.addtextactivity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import app.analytics.Analytics
import base.BaseActivity
import app.databinding.PhotoEditorBinding
import app.fonttext.DragListener
import app.fonttext.DragTouchListener
import app.fonttext.FontPickerDialog
import app.fonttext.TouchTag
import app.sticker.StickerViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.WebP
import ralnodor.stickersforwhatsapp.utils.AdsHelper
import ralnodor.stickersforwhatsapp.utils.BitmapUtils
import ralnodor.stickersforwhatsapp.utils.ImageHolder
import ralnodor.stickersforwhatsapp.utils.IntentConstants
import ralnodor.stickersforwhatsapp.utils.showDialogBack
import ralnodor.stickersforwhatsapp.utils.createProgressDialog
import ralnodor.stickersforwhatsapp.utils.gifutils.TextViewOutlineRecent
import ralnodor.stickersforwhatsapp.utils.removeDoubleClick
import ralnodor.stickersforwhatsapp.views.addtextactivity.image_utils.PhotoEditorView

/**
 * Editor screen that overlays draggable text views on the image in photoEditorView and saves the
 * result as a 512x512 WebP. Its coroutines run in MainScope and are cancelled in onDestroy.
 */
class AddTextActivity :
    BaseActivity(),
    TextEditDialog.TextInputListener,
    DragListener,
    CoroutineScope by MainScope() {

    /**
     * Set in onCreate from activity_add_text. It and photoEditorView are lateinit, so no member
     * that touches them may run before onCreate.
     */
    lateinit var binding: PhotoEditorBinding

    /**
     * Comes from the cropImagePosKey extra and is the file name stem of the saved sticker. For
     * example, sticker "3" in pack "p1" is written to filesDir/p1/3.webp.
     */
    var stickerName: String? = null
        private set
    /**
     * Comes from cropImageIdKey. It names the subdirectory of filesDir that both save branches
     * write into, and the pack passed to the view model.
     */
    var packId: String? = null
        private set
    /**
     * Comes from imageTypeExtra and is compared case-insensitively with imageKey and iconKey to
     * choose what the save writes.
     */
    var imageType: String? = null
        private set
    private var cropImageText: String? = null
    /**
     * Resolved through Koin on first access, which is the banner check near the end of onCreate.
     */
    val viewModel: StickerViewModel by lazy { getViewModel() }
    private var textEditDialog: TextEditDialog? = null
    /**
     * The canvas holding the base image and every text overlay. Its children are what
     * onBackPressed inspects and what the save hides and then snapshots.
     */
    lateinit var photoEditorView: PhotoEditorView

    /**
     * Each call returns a new DragTouchListener over photoEditorView with this activity as its
     * DragListener, so every caller can set its own callback on its own instance.
     */
    fun createDragListener(rotate: Boolean = true, maxScale: Float = 10f): DragTouchListener? =
        DragTouchListener(View(this), photoEditorView, ImageView(this), true, this)

    /**
     * This is the activity's TextInputListener method. It turns plain text into an opaque black
     * overlay that starts with no border and a hidden close icon. A single tap toggles both
     * through TextFrameTouchCallback, and the close icon removes this overlay's root view.
     */
    override fun onTextInput(text: String) {
        val view = LayoutInflater.from(this).inflate(R.layout.view_photo_text, null)
        val textView = view.findViewById<TextViewOutlineRecent>(R.id.tv_photo_text)
        val imgClose = view.findViewById<ImageView>(R.id.imgPhotoEditorClose)
        val layFrame = view.findViewById<FrameLayout>(R.id.main_frame)
        // Clearing the frame background makes the overlay start without its edit border.
        layFrame.setBackgroundResource(0)
        textView.text = text
        textView.setTextColor(Color.parseColor("#FF000000"))
        imgClose.visibility = View.GONE
        imgClose.setOnClickListener {
            photoEditorView.removeView(view)
        }
        val touchListener = createDragListener(true, 2f)
        touchListener!!.setCallback(TextFrameTouchCallback(layFrame, imgClose))
        view.setOnTouchListener(touchListener)
        view?.let { addViewToCanvas(it) }
    }

    /**
     * Every overlay is wrap-content and centred in photoEditorView. The drag listener moves it from
     * there.
     */
    fun addViewToCanvas(view: View) {
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        // The view must not already have a parent, so each caller passes one freshly inflated.
        photoEditorView.addView(view, params)
    }

    /**
     * Any child of photoEditorView that is not a RelativeLayout counts as added text. If one is
     * found, the dialog from showDialogBack is shown; otherwise the screen closes with
     * imageNotSaveValue. The isFinishing checks keep either path from running while the activity
     * is already closing.
     */
    override fun onBackPressed() {
        var hasText = false
        for (view in photoEditorView.children) {
            try {
                if (view !is RelativeLayout) {
                    hasText = true
                }
            } catch (ignored: Exception) {
            }
        }
        if (hasText) {
            if (isFinishing == false) {
                showDialogBack().show()
            }
        } else {
            if (isFinishing == false) {
                val intent = Intent()
                intent.putExtra(IntentConstants.cropImageKey, IntentConstants.imageNotSaveValue)
                setResult(Activity.RESULT_OK, intent)
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_text)
        photoEditorView = binding.photoEditoView

        // The extras are read once here. The save handler reads stickerName, packId and imageType
        // later, when the user taps save.
        stickerName = this.intent.getStringExtra(IntentConstants.cropImagePosKey)
        packId = this.intent.getStringExtra(IntentConstants.cropImageIdKey)
        imageType = this.intent.getStringExtra(IntentConstants.imageTypeExtra)
        cropImageText = this.intent.getStringExtra(IntentConstants.cropImageIntextKey)

        // Read from the ImageHolder singleton, which onDestroy sets back to null.
        val cropImage = ImageHolder.instance.bitmap
        if (cropImage != null) {
            photoEditorView.setImage(cropImage, createDragListener(true, 10f))
        } else {
            // With no image there is nothing to adjust, so the adjust button is hidden. The font
            // picker opens straight away, and its confirmed text becomes the first overlay through
            // FontSelectionListener.
            binding.tvMoveToAdjest.visibility = View.GONE
            FontPickerDialog.showWithText(this)
                .setOnTextConfirmedListener(FontSelectionListener(this))
        }

        binding.tvAddText.setOnClickListener {
            binding.tvAddText.removeDoubleClick()

            // Each tap builds a fresh AltFontSelectionListener, so every overlay added this way
            // has its own listener holding its text, gradient and font.
            FontPickerDialog.showWithText(this)
                .setOnTextConfirmedListener(AltFontSelectionListener(this))
        }

       binding.btnSave.setOnClickListener {

            Analytics.tag("Add_text_A_save_event").log("User Click on Save Button ")
            binding.btnSave.removeDoubleClick()

            // The progress dialog stays up until the write has finished and is dismissed before
            // the result is set.
            val dialog = createProgressDialog("Processing...")
            if (!dialog.isShowing) {
                dialog.show()
            }
            // The view changes and the snapshot run on the main thread. Only the scaling, encoding
            // and view-model calls move to Dispatchers.Default through async.
            launch(Dispatchers.Main) {
                // Hide the edit controls so they are not drawn into the saved image
                if (photoEditorView != null) {
                    for (child in photoEditorView.children) {
                        try {
                            // ImageView children are skipped. For any other child, a lookup that
                            // finds no close icon or frame throws, and the catch moves on to the
                            // next child.
                            if (child !is ImageView) {
                                child.findViewById<View>(R.id.imgPhotoEditorClose).visibility =
                                    View.INVISIBLE
                                child.findViewById<View>(R.id.main_frame)
                                    .setBackgroundResource(0)
                            }
                        } catch (ignored: Exception) {
                        }

                    }
                }
                // The controls must be hidden before the cache is built, or borders and close
                // icons would end up in the saved image.
                photoEditorView.isDrawingCacheEnabled = true
                photoEditorView.buildDrawingCache()
                // Captured on the main thread; the Default-dispatcher block only reads this
                // bitmap.
                val drawingCache = photoEditorView.drawingCache
                val saved = async(Dispatchers.Default) {
                    // The canvas is scaled to a fixed 512 by 512, whatever its own size or aspect
                    // ratio.
                    val bitmap = BitmapUtils.scale(drawingCache, 512, 512, false)

                    // imageKey writes filesDir/<packId>/<stickerName>.webp and registers it as a
                    // sticker. iconKey writes filesDir/<packId>/TinnyIcon.webp and updates the
                    // pack image. Any other type writes nothing but still returns imageSaveValue.
                    // A failed write or registration returns imageNotSaveValue.
                    if (imageType.equals(IntentConstants.imageKey, ignoreCase = true)) {
                        try {
                            val directory = File(filesDir, packId!!)
                            val file = File(directory, stickerName + ".webp")
                            // Deleting first means a repeated save writes a new file in place of
                            // the old sticker bytes.
                            if (file.exists()) {
                                file.delete()
                            }
                            WebP.encode(bitmap, file)
                            try {
                                // With a null stickerName the file is still encoded, but
                                // addSticker is skipped and the block still returns true.
                                if (stickerName != null)
                                    viewModel.addSticker(packId!!, stickerName!!, Uri.fromFile(file))
                            } catch (e: Exception) {
                                return@async false
                            }
                        } catch (ignored: IOException) {
                            // On an IOException nothing more is written, and the caller receives
                            // imageNotSaveValue.
                            return@async false
                        }

                    } else if (imageType.equals(IntentConstants.iconKey, ignoreCase = true)) {
                        try {
                            val directory = File(filesDir, packId)
                            val file = File(directory, "TinnyIcon.webp")
                            if (file.exists()) {
                                file.delete()
                            }
                            WebP.encode(bitmap, file)
                            viewModel.updateImage(packId!!, Uri.fromFile(file))
                        } catch (ignored: IOException) {
                            return@async false
                        }

                    }
                    // Reached when the chosen branch completes, and also for an imageType matching
                    // neither key.
                    true
                }.await()

                if (dialog.isShowing) {
                    dialog.dismiss()

                }
                val intent = Intent()
                // Both outcomes finish with RESULT_OK; only this extra tells the caller whether
                // anything was saved.
                intent.putExtra(IntentConstants.cropImageKey, if (saved) IntentConstants.imageSaveValue else IntentConstants.imageNotSaveValue)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        // Any exception from the toolbar setup is caught and dropped, and onCreate goes on to the
        // banner and the remaining click handlers.
        try {
            setSupportActionBar(binding.toolbar)
            // The listener removes itself during the first layout pass, so it runs once.
            binding.toolbar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                @Suppress("DEPRECATION")
                override fun onGlobalLayout() {
                    binding.toolbar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
            if (supportActionBar != null) {
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                supportActionBar!!.setDisplayShowHomeEnabled(true)
            }
            binding.toolbar.setNavigationIcon(R.drawable.ic_back)
        } catch (e: Exception) {
        }

        // The banner loads only when viewModel.isEnabled() is false and bottom_native_enable is
        // true.
        if (!viewModel.isEnabled()) {
            if (viewModel.getAddTextConfig().bottom_native_enable) {
                AdsHelper.loadBannerAd(binding.adView.maxAdView, this)
            }
        }

        // Leaves without saving and gives the same imageNotSaveValue result as backing out with no
        // text.
        binding.tvMoveToAdjest.setOnClickListener {
            Analytics.tag("Add_text_A_adject_btn").log("User click on adject Button ")
            binding.tvMoveToAdjest.removeDoubleClick()

            if (isFinishing == false) {
                val intent = Intent()
                intent.putExtra(IntentConstants.cropImageKey, IntentConstants.imageNotSaveValue)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        binding.titleText.setOnClickListener {
            // The dialog reference is kept in textEditDialog; this activity's TextInputListener
            // method is onTextInput.
            textEditDialog = TextEditDialog.show(supportFragmentManager)
        }
    }

    /**
     * Clearing the shared bitmap makes a later onCreate that finds no bitmap open the text-only
     * mode instead of reusing this image. cancel() then cancels MainScope, so a save still waiting
     * at await never reaches setResult or finish.
     */
    override fun onDestroy() {
        ImageHolder.instance.bitmap = null
        cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up button goes through onBackPressed, so it gets the same text check as
        // the system back key.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * This activity is the DragListener of every DragTouchListener it builds, and drag start and
     * end need no handling here.
     */
    override fun onDragStart(touchTag: TouchTag) {
    }

    override fun onDragEnd(touchTag: TouchTag) {
    }
}
