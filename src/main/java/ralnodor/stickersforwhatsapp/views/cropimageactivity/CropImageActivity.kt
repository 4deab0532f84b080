/*
 * Lets the user choose part of an image and hands the result to AddTextActivity. onCreate resolves
 * imagePath from an extra or the intent data and replaces it, off the main thread, with the value
 * returned by compressImageFromPath or compressImageFromUri. It then gives that file to the
 * CrophandView as both image source and region decoder. A finished selection calls back into
 * cropWithPath, which decodes the area around the path, crops it and stores the bitmap in
 * ImageHolder before starting AddTextActivity with request code 99. Auto-crop and skip reach the
 * same activity through the segmentation analyzer or the whole image, and all coroutines run on a
 * MainScope that onDestroy cancels.
 */
package ralnodor.stickersforwhatsapp.views.cropimageactivity

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.davemorrissey.labs.subscaleview.ImageSource
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.huawei.hms.mlsdk.MLAnalyzerFactory
import com.huawei.hms.mlsdk.common.MLFrame
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting
import ralnodor.stickersforwhatsapp.customimageview.CropFinishedListener
import search.SearchViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import app.analytics.Analytics
import selection.BitmapCropper
import selection.SelectorType
import app.databinding.CropScreenBindingBase
import ralnodor.stickersforwhatsapp.AppOpenManager
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.customimageview.CrophandView
import ralnodor.stickersforwhatsapp.utils.AdsHelper
import ralnodor.stickersforwhatsapp.utils.ImageHolder
import ralnodor.stickersforwhatsapp.utils.IntentConstants
import ralnodor.stickersforwhatsapp.utils.ObjectBinder
import ralnodor.stickersforwhatsapp.utils.compressImageFromPath
import ralnodor.stickersforwhatsapp.utils.compressImageFromUri
import ralnodor.stickersforwhatsapp.utils.createProgressDialog
import ralnodor.stickersforwhatsapp.views.addtextactivity.AddTextActivity
import base.BaseActivity

/**
 * CoroutineScope is implemented by delegating to the private MainScope, so each bare launch here
 * defaults to the main dispatcher and is cancelled together in onDestroy. CropFinishedListener is
 * how the crop view reports a finished selection.
 */
class CropImageActivity : BaseActivity(), CropFinishedListener, CoroutineScope {
    lateinit var binding: CropScreenBindingBase
    /**
     * Starts as the incoming path or URI string. Once onCreate's background step succeeds, it
     * holds the value returned by the compress helper. cropWithPath, auto-crop and ensureImageFile
     * all open it as a plain File, and it is forwarded unchanged to AddTextActivity.
     */
    var imagePath: String? = null
    /**
     * Set in onCreate from an Int extra as its decimal text, and forwarded to AddTextActivity
     * under the same key as a String.
     */
    var stickerName: String? = null
        private set
    var packId: String? = null
        private set
    var imageType: String? = null
        private set
    private var quality: Int = 100
    private val aspectRatio = 4.0f
    /**
     * The full decoded image, assigned only by the auto-crop handler. ensureImageFile uses it to
     * rebuild a missing file at imagePath.
     */
    var sourceBitmap: Bitmap? = null

    /**
     * Created once in onCreate, used by auto-crop and stopped in onDestroy.
     */
    var segmentationAnalyzer: MLImageSegmentationAnalyzer? = null
        private set

    enum class CropMode {
        Default, Manually, Retungler
    }

    private var cropMode = CropMode.Manually
    /**
     * This activity is the single draw-finished listener registered on the crop view, so each
     * finished selection arrives here and is handed on to cropWithPath.
     */
    override fun onDrawFinished(path: Path, bounds: Boolean) {
        cropWithPath(path,  bounds)
    }

    /**
     * Handles the reply from AddTextActivity, which every crop route starts with request code 99.
     * A save answer finishes this screen with RESULT_OK so the caller sees success. A not-saved
     * answer dismisses the crop dialog and clears the selection so the user can draw again. A
     * RESULT_OK reply must carry the cropImageKey extra, because it is force-unwrapped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 99 && resultCode == RESULT_OK && data != null) {
            val cropResult = data.getStringExtra(IntentConstants.cropImageKey)!!
            if (cropResult.contentEquals(IntentConstants.imageSaveValue)) {
                val intent = Intent(this, CropImageActivity::class.java)
                intent.putExtra("string_value", "I am a string Value")
                setResult(RESULT_OK, intent)
                finish()
            } else if (cropResult.contentEquals(IntentConstants.imageNotSaveValue)) {
                try {
                    // Any exception from dismissing is ignored, so the selection below is still
                    // cleared.
                    if (progressDialog != null && progressDialog?.isShowing == true) progressDialog?.dismiss()
                } catch (ex: Exception) {
                }
                cropView!!.clearSelection()
            }
        }
    }

    /**
     * The getter reads scope at call time, so declaring scope further down is fine: it is
     * initialised at construction, before onCreate launches anything.
     */
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    /**
     * Assigned from the binding in onCreate. Later uses force-unwrap it, so the handlers and
     * cropWithPath assume onCreate got past the path check.
     */
    var cropView: CrophandView? = null
        private set

    /**
     * The dialog for the current crop. Each cropWithPath call creates a new one and overwrites
     * this reference, and onActivityResult dismisses whichever one is current.
     */
    var progressDialog: ProgressDialog? = null
        private set
    private val scope = MainScope()

    /**
     * A Koin-provided view model, used here only for the premium and ad-config checks at the end
     * of onCreate.
     */
    val viewModel: SearchViewModel by viewModel()

    /**
     * Turns a selection into a bitmap for AddTextActivity. With a non-empty path, it decodes only
     * the bounding box plus a 10-pixel margin, shifts the path into that region and crops in the
     * background. With a null or empty path, it decodes the whole image and passes it on
     * uncropped. Each handled failure shows a toast, dismisses the dialog and clears the selection
     * so the user can retry.
     */
    fun cropWithPath(path: Path?,  bounds: Boolean) {
        // The dialog is shown before the coroutine starts, so it covers both the decode and the
        // background crop.
        progressDialog = createProgressDialog()
        progressDialog?.let { pd ->
            if (!pd.isShowing) pd.show()
        }
        try {
            launch(Dispatchers.Main) {
                // The view must have its image loaded before any decode; otherwise the crop is
                // abandoned with the usual reset.
                if (!cropView!!.isReady) {
                    Toast.makeText(
                        applicationContext, getString(
                            R.string.failed_to_crop
                        ), Toast.LENGTH_LONG
                    ).show()
                    cropView!!.clearSelection()
                    progressDialog?.let {
                        if (it.isShowing) {
                            it.dismiss()
                        }
                    }
                    return@launch
                }
                val ratio = 0f / cropView!!.scale

                // The file at imagePath may be missing. ensureImageFile can recreate it from
                // sourceBitmap, and if it can't, the decoder below would have nothing to open.
                if (!ensureImageFile()) {
                    Toast.makeText(
                        applicationContext, getString(
                            R.string.failed_to_crop
                        ), Toast.LENGTH_LONG
                    ).show()
                    cropView!!.clearSelection()
                    progressDialog?.let {
                        if (it.isShowing) {
                            it.dismiss()
                        }
                    }
                    return@launch
                }

                // A fresh decoder is built for each crop instead of reusing the view's; use closes
                // the stream right after the decoder is created.
                val inputStream =
                    contentResolver.openInputStream(Uri.fromFile(File(imagePath)))!!
                val decoder = inputStream.use { BitmapRegionDecoder.newInstance(it, false) }
                var cropOriginalArgb: Bitmap? = null
                var cropScale = 0f
                // An empty path is treated the same as null, so a zero-area selection falls into
                // the whole-image branch.
                if (path != null && !path.isEmpty) {
                    val pathBounds = RectF(0f, 0f, 0f, 0f)
                    path.computeBounds(pathBounds, true)
                    // region around the path with a 10px margin
                    val regionBounds = Rect(
                        pathBounds.left.toInt() - 10, pathBounds.top.toInt() - 10,
                        pathBounds.right.toInt() + 10, pathBounds.bottom.toInt() + 10
                    )
                    try {
                        // If this throws, cropOriginalArgb stays null. The catch resets the UI,
                        // and the null check after this block then ends the coroutine.
                        val region = decoder!!.decodeRegion(regionBounds, BitmapFactory.Options())
                        val translateMatrix = Matrix()
                        // The path is in image pixel coordinates, and this shift moves it into the
                        // decoded region's coordinates. For example, bounds (120.7, 40.2, 300.4,
                        // 200.9) decode the region (110, 30, 310, 210), because toInt truncates,
                        // and the path is shifted by (-110.7, -30.2). BitmapCropper.crop below and
                        // the ObjectBinder passed on both receive this shifted path.
                        translateMatrix.postTranslate(-pathBounds.left + 10f, -pathBounds.top + 10f)
                        path.transform(translateMatrix)
                        cropScale = ratio
                        cropOriginalArgb = region
                    } catch (ex: Exception) {
                        Toast.makeText(
                            this@CropImageActivity, getString(
                                R.string.failed_to_crop_manually
                            ), Toast.LENGTH_LONG
                        ).show()
                        progressDialog?.let {
                            if (it.isShowing) {
                                it.dismiss()
                            }
                        }
                        cropView!!.clearSelection()
                    }
                } else {
                    // Skip and empty selections decode the whole image: the rectangle spans the
                    // decoder's full width and height.
                    cropOriginalArgb = decoder!!.decodeRegion(
                        Rect(
                            0,
                            0,
                            decoder.width,
                            decoder.height
                        ), BitmapFactory.Options()
                    )
                    cropScale = 0f
                }

                // A single exit for both decode branches: a null bitmap stops the crop here,
                // before any encoding.
                val cropArgb = cropOriginalArgb ?: run {
                    Toast.makeText(
                        applicationContext, getString(
                            R.string.failed_to_crop
                        ), Toast.LENGTH_LONG
                    ).show()
                    cropView!!.clearSelection()
                    progressDialog?.let {
                        if (it.isShowing) {
                            it.dismiss()
                        }
                    }
                    return@launch
                }

                try {
                    // This is the skip branch, also taken by an empty selection. The full bitmap is
                    // cached as it is, and the PNG encoding and caching run off the main thread
                    // before resuming on Main.
                    if (path == null || path.isEmpty) {

                        val pngBytes = async(Dispatchers.Default) {
                            val exportStream = ByteArrayOutputStream()
                            // PNG is lossless, so Bitmap.compress ignores the quality value of 80
                            // for this format.
                            cropArgb.compress(Bitmap.CompressFormat.PNG, 80, exportStream)


                            // The intent started below carries no bitmap, so ImageHolder.instance
                            // is the only place this activity leaves the image.
                            ImageHolder.instance.put(cropArgb)
                            exportStream.toByteArray()
                        }.await()

                        // The activity may have begun finishing while the background work ran; in
                        // that case nothing is shown or started.
                        if (!isFinishing) {
                            progressDialog?.let {
                                if (it.isShowing) {
                                    it.dismiss()
                                }
                            }
                            if (pngBytes != null) {
                                val intent = Intent(this@CropImageActivity, AddTextActivity::class.java)
                                intent.putExtra(IntentConstants.cropImagePosKey, stickerName)
                                intent.putExtra(IntentConstants.cropImageIdKey, packId)
                                intent.putExtra(IntentConstants.imageTypeExtra, imageType)
                                intent.putExtra(IntentConstants.cropImageIntextKey, imagePath)
                                // REORDER_TO_FRONT brings an existing AddTextActivity in this task
                                // to the front instead of creating another instance.
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                // Request code 99 ties the reply to onActivityResult.
                                startActivityForResult(intent, 99)
                            } else {
                                Toast.makeText(
                                    applicationContext, getString(
                                        R.string.failed_to_crop
                                    ), Toast.LENGTH_LONG
                                ).show()
                                cropView!!.clearSelection()
                            }
                        }
                        return@launch
                    }

                    if (isFinishing) {
                        return@launch
                    }

                    // Re-shows the dialog if something dismissed it in the meantime, so it stays
                    // up through the background crop.
                    progressDialog?.let {
                        if (!it.isShowing) {
                            it.show()
                        }
                    }

                    var croppedBytes: ByteArray? = null
                    // BitmapCropper.crop receives the region bitmap, the path already shifted into
                    // region coordinates, cropScale and 512. A null result leads to the failure
                    // toast below. The cropped bitmap, not the region, is what goes into
                    // ImageHolder.
                    val finalSrcArgb: Bitmap? = async(Dispatchers.Default) {
                        val cropped = BitmapCropper.crop(cropArgb, path, cropScale, 512)

                        if (cropped != null) {
                            val exportStream = ByteArrayOutputStream()
                            cropped.compress(Bitmap.CompressFormat.PNG, 80, exportStream)
                            croppedBytes = exportStream.toByteArray()

                            ImageHolder.instance.put(cropped)
                        }
                        cropped
                    }.await()

                    // Dismissed before either outcome, so both success and failure leave no dialog
                    // showing.
                    progressDialog?.dismiss()

                    if (finalSrcArgb != null) {
                        val intent = Intent(this@CropImageActivity, AddTextActivity::class.java)
                        intent.putExtra(IntentConstants.cropImagePosKey, stickerName)
                        intent.putExtra(IntentConstants.cropImageIdKey, packId)
                        intent.putExtra(IntentConstants.imageTypeExtra, imageType)
                        intent.putExtra(IntentConstants.cropImageIntextKey, imagePath)
                        val bundle = Bundle()
                        // The path passed on is the shifted one, so the receiving side gets
                        // coordinates relative to the decoded region, not to the full image.
                        bundle.putBinder(IntentConstants.cropPathKey, ObjectBinder(path))
                        intent.putExtras(bundle)
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        startActivityForResult(intent, 99)
                    } else {
                        Toast.makeText(
                            applicationContext, getString(
                                R.string.failed_to_crop
                            ), Toast.LENGTH_LONG
                        ).show()
                        cropView!!.clearSelection()
                    }
                } catch (ex: Exception) {
                    Toast.makeText(
                        applicationContext, getString(
                            R.string.failed_to_crop
                        ), Toast.LENGTH_LONG
                    ).show()
                    cropView!!.clearSelection()
                    progressDialog?.let {
                        if (it.isShowing) {
                            it.dismiss()
                        }
                    }
                }
            }
        } catch (_: Exception) {
            // Only exceptions thrown while the coroutine is being launched reach this outer
            // handler; code running inside the coroutine does not return here.
            if (!isFinishing) {
                try {
                    Toast.makeText(
                        applicationContext, getString(
                            R.string.failed_to_crop
                        ), Toast.LENGTH_LONG
                    ).show()
                    cropView!!.clearSelection()
                    progressDialog?.let {
                        if (it.isShowing) {
                            it.dismiss()
                        }
                    }
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * imagePath must resolve first, or the activity finishes before any view, dialog or analyzer
     * is set up. The analyzer is created before the load coroutine starts, so it exists by the
     * time auto-crop can be tapped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with resumeAds in onDestroy.
        AppOpenManager.suspendAds()
        binding = DataBindingUtil.setContentView(this, R.layout.activity_crop_image)
        applyWindowInsets(binding.rootLayout)
        imagePath = intent.getStringExtra(IntentConstants.cropImageIntextKey)
        // When the extra is null or empty, this falls back to the intent's data string, a URI
        // rather than a file path. With neither, the screen closes at once.
        if (imagePath == null || imagePath?.length == 0) {
            imagePath = intent.dataString
            if (imagePath == null || imagePath?.length == 0) {
                Toast.makeText(this, R.string.invalid_path, Toast.LENGTH_SHORT).show()
                finish()
                return
            }
        }

        // Read as an Int with 44 as the default and kept as its decimal text: an extra of 3
        // becomes "3", and a missing one becomes "44".
        stickerName = intent.getIntExtra(IntentConstants.cropImagePosKey, 44).toString()
        packId = intent.getStringExtra(IntentConstants.cropImageIdKey)
        imageType = intent.getStringExtra(IntentConstants.imageTypeExtra)
        cropView = binding.cropView

        // Covers image preparation. It is closed by the coroutine below or, after 60 seconds, by
        // the watchdog.
        var loadingDialog = createProgressDialog()
        if (!loadingDialog.isShowing) {
            loadingDialog.show()
        }

        val setting =
            MLImageSegmentationSetting.Factory().setAnalyzerType(0)
                .create()

        segmentationAnalyzer =
            MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting)
        // Two sequential steps: file preparation on Dispatchers.Default, then view setup on the
        // main thread. The first await makes the second step see the updated imagePath.
        launch(Dispatchers.Main) {
            async(Dispatchers.Default) {
                // An existing file path goes through compressImageFromPath; any other string is
                // treated as a URI for compressImageFromUri.
                imagePath?.let { path ->
                    if (File(path).exists()) {
                        imagePath =
                            this@CropImageActivity.compressImageFromPath(
                                path
                            )
                    } else {
                        try {
                            imagePath =
                                this@CropImageActivity.compressImageFromUri(
                                    path
                                )
                        } catch (_: Exception) {
                            // If the URI can't be handled, imagePath keeps the raw string. The
                            // setup below then opens it as a File, and any exception there
                            // finishes the activity.
                            return@async
                        }
                    }
                }
            }.await()

            async(Dispatchers.Main) {
                try {
                    // One imagePath serves both as the view's image source and as the file behind
                    // its region decoder, so both work from the same image.
                    cropView!!.setImage(ImageSource.uri(imagePath!!))
                    val inputStream =
                        contentResolver.openInputStream(Uri.fromFile(File(imagePath)))!!
                    val decoder = inputStream.use { BitmapRegionDecoder.newInstance(it, false) }
                    cropView!!.setDecoder(decoder)
                    cropView!!.setScaleAndCenter(0f, PointF(0f, 0f))
                    cropView!!.selectorType = SelectorType.Freehand
                    // The listener is registered only after the image and decoder are in place, so
                    // finished drawings reach cropWithPath only after setup succeeded.
                    cropView!!.setOnDrawFinishedListener(this@CropImageActivity)
                } catch (ex: Exception) {
                    Toast.makeText(
                        this@CropImageActivity,
                        getString(R.string.invalid_path),
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }
            }.await()

            // This runs after setup whether or not setup failed, because the catch above returns
            // normally. Once the dialog is closed here, the watchdog finds it closed and does
            // nothing.
            if (loadingDialog.isShowing) {
                loadingDialog.cancel()
            }
        }

        // Watchdog: if loading is still showing 60000 ms (one minute) after onCreate, the screen
        // gives up with an invalid-path message and finishes.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!isFinishing) {
                if (loadingDialog.isShowing) {
                    loadingDialog.dismiss()
                    Toast.makeText(this, R.string.invalid_path, Toast.LENGTH_SHORT)
                        .show()
                    finish()
                }
            }
        }, 60000)

        // Each mode button sets the view's selector type and restyles all three buttons. The
        // chosen one gets black text and the circle_radt_btn background; the other two get
        // btn_tx_clr text and the gray background.
        binding.manualButton.setOnClickListener {
            Analytics.event("Crop_A_Manualy_seletced")
                .send("Crop activity user selet Manually mode")
            cropMode = CropMode.Manually
            cropView!!.selectorType = SelectorType.Freehand
            binding.manualButton.setCompoundDrawablesWithIntrinsicBounds(
                getDrawable(R.drawable.circle_black_svg),
                null,
                null,
                null
            )
            binding.rectangleButton.setCompoundDrawablesWithIntrinsicBounds(
                getDrawable(R.drawable.retungle_black_svg),
                null,
                null,
                null
            )
            binding.circleButton.setCompoundDrawablesWithIntrinsicBounds(
                getDrawable(R.drawable.auto_crop_black_svg),
                null,
                null,
                null
            )

            binding.manualButton.setTextColor(resources.getColor(R.color.black))
            binding.rectangleButton.setTextColor(resources.getColor(R.color.btn_tx_clr))
            binding.circleButton.setTextColor(resources.getColor(R.color.btn_tx_clr))

            binding.manualButton.setBackgroundResource(R.drawable.circle_radt_btn)
            binding.rectangleButton.setBackgroundResource(R.drawable.rectangle_btn_gray)
            binding.circleButton.setBackgroundResource(R.drawable.rectangle_btn_gray)
        }

        binding.circleButton.setOnClickListener {
            Analytics.event("Crop_A_Circle_seletced")
                .send("Crop activity user selet Circle mode")
            cropView!!.selectorType = SelectorType.Circle

            binding.manualButton.setCompoundDrawablesWithIntrinsicBounds(
                getDrawable(R.drawable.circle_blue_svg),
                null,
                null,
                null
            )
            binding.rectangleButton.setCompoundDrawablesWithIntrinsicBounds(
                getDrawable(R.drawable.retungle_black_svg),
                null,
                null,
                null
            )
            binding.circleButton.setCompoundDrawablesWithIntrinsicBounds(
                getDrawable(R.drawable.auto_crop_svg),
                null,
                null,
                null
            )


            binding.manualButton.setTextColor(resources.getColor(R.color.btn_tx_clr))
            binding.rectangleButton.setTextColor(resources.getColor(R.color.btn_tx_clr))
            binding.circleButton.setTextColor(resources.getColor(R.color.black))

            binding.manualButton.setBackgroundResource(R.drawable.rectangle_btn_gray)
            binding.rectangleButton.setBackgroundResource(R.drawable.rectangle_btn_gray)
            binding.circleButton.setBackgroundResource(R.drawable.circle_radt_btn)
        }

        binding.rectangleButton.setOnClickListener {
            Analytics.event("Crop_A_Circle_retungler")
                .send("Crop activity user selet Retungler mode")
            cropMode = CropMode.Retungler
            cropView!!.selectorType = SelectorType.Square


            binding.manualButton.setCompoundDrawablesWithIntrinsicBounds(
                getDrawable(R.drawable.circle_blue_svg),
                null,
                null,
                null
            )
            binding.rectangleButton.setCompoundDrawablesWithIntrinsicBounds(
                getDrawable(R.drawable.retungle_svg),
                null,
                null,
                null
            )
            binding.circleButton.setCompoundDrawablesWithIntrinsicBounds(
                getDrawable(R.drawable.auto_crop_black_svg),
                null,
                null,
                null
            )

            binding.manualButton.setTextColor(resources.getColor(R.color.btn_tx_clr))
            binding.rectangleButton.setTextColor(resources.getColor(R.color.black))
            binding.circleButton.setTextColor(resources.getColor(R.color.btn_tx_clr))

            binding.manualButton.setBackgroundResource(R.drawable.rectangle_btn_gray)
            binding.circleButton.setBackgroundResource(R.drawable.rectangle_btn_gray)
            binding.rectangleButton.setBackgroundResource(R.drawable.circle_radt_btn)

        }

        // Auto-crop shows the progress view, waits 300 ms, decodes the full image into
        // sourceBitmap and runs the segmentation analyzer on it. A foreground result goes to
        // ImageHolder and AddTextActivity. Null results or analyzer failures hide the progress and
        // show a toast.
        binding.autoCropButton.setOnClickListener {
            if (binding.autoCropProgress.visibility == View.GONE) binding.autoCropProgress.visibility = View.VISIBLE
            // The no-argument Handler binds to the current thread's looper, which is the main one
            // inside a click listener. The isFinishing check covers the activity closing during
            // the delay.
            Handler().postDelayed({
                if (!isFinishing) {
                    // launch uses this activity's scope, so onDestroy cancels the decode. The
                    // analyzer listeners registered below are not tied to the scope and check
                    // isFinishing themselves.
                    launch {
                        async(Dispatchers.Main) {
                            val inputStream =
                                contentResolver.openInputStream(Uri.fromFile(File(imagePath)))!!
                            val decoder =
                                inputStream.use { BitmapRegionDecoder.newInstance(it, false) }
                            // Stored in the field, so after any auto-crop attempt ensureImageFile
                            // has a bitmap to rebuild a missing file from.
                            sourceBitmap = decoder!!.decodeRegion(
                                Rect(
                                    0,
                                    0,
                                    decoder.width,
                                    decoder.height
                                ), BitmapFactory.Options()
                            )
                        }.await()

                        if (sourceBitmap != null) {
                            val frame = MLFrame.Creator().setBitmap(sourceBitmap)
                                .create()
                            // The coroutine ends right after registering these listeners; they run
                            // later, when the analysis completes.
                            segmentationAnalyzer!!.asyncAnalyseFrame(frame)
                                .addOnSuccessListener { segmentation ->
                                    if (!isFinishing && binding.autoCropProgress.visibility == View.VISIBLE) binding.autoCropProgress.visibility =
                                        View.GONE
                                    // Both a null result and a missing foreground are treated as
                                    // failure.
                                    if (!isFinishing && segmentation != null && segmentation.foreground != null) {
                                        // Extract Foreground content.
                                        ImageHolder.instance.put(segmentation.foreground)
                                        val intent = Intent(this@CropImageActivity, AddTextActivity::class.java)
                                        intent.putExtra(IntentConstants.cropImagePosKey, stickerName)
                                        intent.putExtra(IntentConstants.cropImageIdKey, packId)
                                        intent.putExtra(IntentConstants.imageTypeExtra, imageType)
                                        intent.putExtra(IntentConstants.cropImageIntextKey, imagePath)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                        startActivityForResult(intent, 99)
                                    } else if (!isFinishing) {
                                        if (binding.autoCropProgress.visibility == View.VISIBLE) binding.autoCropProgress.visibility =
                                            View.GONE
                                        Toast.makeText(
                                            this@CropImageActivity, getString(
                                                R.string.failed_to_auto_crop
                                            ), Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                                .addOnFailureListener {
                                    if (!isFinishing) {
                                        if (binding.autoCropProgress.visibility == View.VISIBLE) binding.autoCropProgress.visibility =
                                            View.GONE
                                        Toast.makeText(
                                            this@CropImageActivity, getString(
                                                R.string.failed_to_auto_crop
                                            ), Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                        } else if (!isFinishing) {
                            if (binding.autoCropProgress.visibility == View.VISIBLE) binding.autoCropProgress.visibility =
                                View.GONE
                            Toast.makeText(
                                this@CropImageActivity, getString(
                                    R.string.failed_to_auto_crop
                                ), Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }, 300)
        }

        // Skip passes a null path, which cropWithPath treats as the whole image with no cropping.
        binding.skipButton.setOnClickListener {
            Analytics.event("Crop_A_Skip").send("Crop activity user selet Skip")
            try {
                cropWithPath(null, false)
            } catch (e: Exception) {
                Toast.makeText(this, getString(R.string.invalid_path), Toast.LENGTH_SHORT).show()
                loadingDialog?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }
            }
        }

        // Set up the toolbar
        try {
            setSupportActionBar(binding.toolbar)
            binding.toolbar.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.toolbar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
            // Up navigation is enabled only when an action bar exists; the home item it produces
            // is handled in onOptionsItemSelected.
            if (supportActionBar != null) {
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                supportActionBar!!.setDisplayShowHomeEnabled(true)
            }
            binding.toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)
        } catch (_: Exception) {
        }

        // The banner is shown only to non-premium users, and only when bottom_native_enable is set
        // in the ad config.
        if (!viewModel.isPremium() && viewModel.adConfig().bottom_native_enable) {
            val maxAdView = binding.bannerAds.maxAdView
            AdsHelper.showBannerAd(maxAdView, this)
        }
    }

    /**
     * cancel stops any load or crop coroutine still running in the scope. Exceptions from stopping
     * the analyzer are ignored, so super.onDestroy and resumeAds still run.
     */
    override fun onDestroy() {
        cancel()
        nativeAd?.destroy()
        try {
           segmentationAnalyzer?.stop()
        } catch (_: Exception) {
        }

        super.onDestroy()
        AppOpenManager.resumeAds()
    }

    private var nativeAd: UnifiedNativeAd? = null

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returns true when a file exists at [imagePath]; if it is missing,
     * writes [sourceBitmap] there as a JPEG.
     */
    fun ensureImageFile(): Boolean {
        // A null imagePath counts as failure, just like a file that can't be written.
        val path = imagePath ?: return false
        val file = File(path)
        if (file.exists()) return true
        // sourceBitmap is set only by auto-crop, so before any auto-crop run a missing file
        // returns false here.
        val src = sourceBitmap ?: return false
        return try {
            // The result of mkdirs is not checked. If the folder is still absent, the
            // FileOutputStream below throws, and the catch returns false.
            file.parentFile?.mkdirs()
            val out = FileOutputStream(file)
            // Encodes as JPEG at quality 95. The return value of compress becomes the method's
            // result, so an encode that reports failure yields false.
            val ok = src.compress(Bitmap.CompressFormat.JPEG, 95, out)
            out.close()
            ok
        } catch (_: Exception) { false }
    }
}
