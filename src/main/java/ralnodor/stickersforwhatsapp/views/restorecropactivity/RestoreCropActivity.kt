/*
 * Opens a picture at its stored crop so the cut can be seen again: the image URI and a Path come
 * in through the Intent, and the picture for the mask is read from ImageHolder. onCreate shows a
 * progress dialog, then a coroutine sets the image, tile decoder, freehand selector and mask on
 * the crop view, and closes the dialog when that block ends. The coroutine scope is cancelled in
 * onDestroy.
 */
package ralnodor.stickersforwhatsapp.views.restorecropactivity

import android.graphics.BitmapRegionDecoder
import android.graphics.Path
import android.graphics.PointF
import android.net.Uri
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import base.BaseActivity
import com.davemorrissey.labs.subscaleview.ImageSource
import app.databinding.CropViewBindingBase
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import selection.SelectorType
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.utils.ImageHolder
import ralnodor.stickersforwhatsapp.utils.IntentConstants
import ralnodor.stickersforwhatsapp.utils.ObjectBinder
import ralnodor.stickersforwhatsapp.utils.createProgressDialog

class RestoreCropActivity : BaseActivity(), CoroutineScope {
    /**
     * MainScope runs on the main dispatcher, so the view calls inside launch and async run on the
     * UI thread.
     */
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    lateinit var binding: CropViewBindingBase
    var imageUri: String? = null
        private set
    var cropPath: Path? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_restore_crop)
        // If this extra is missing, imageUri stays null, the async block does nothing, and the
        // dialog is still closed.
        imageUri = intent.getStringExtra(IntentConstants.cropImageIntextKey)
        val progressDialog = createProgressDialog()
        if (!progressDialog.isShowing) {
            progressDialog.show()
        }
        // The crop path comes in the binder the crop screen packs it in
        val binder = intent.extras!!.getBinder(IntentConstants.cropPathKey) as ObjectBinder
        // A null payload would make the cropPath!! inside the coroutine throw.
        cropPath = binder.payload as Path?

        launch {
            // Awaiting this block makes the dialog wait until every view call in it has run.
            async {
                if (imageUri != null) {
                    binding.cropView.setImage(ImageSource.uri(imageUri!!))
                    val inputStream = contentResolver.openInputStream(Uri.parse(imageUri))!!
                    // use closes the input stream as soon as the decoder has been built.
                    val decoder = inputStream.use { BitmapRegionDecoder.newInstance(it, false) }
                    binding.cropView.setDecoder(decoder)
                    binding.cropView.setScaleAndCenter(0.0f, PointF(0f, 0f))
                    binding.cropView.selectorType = SelectorType.Freehand
                    // Called only after the image, decoder and selector type are set, with the
                    // handed-over path and cut picture.
                    binding.cropView.setCropMask(cropPath!!, ImageHolder.instance.bitmap!!)
                }
            }.await()
            // Dismisses only a dialog that is still showing.
            if (progressDialog.isShowing) {
                progressDialog.cancel()
            }
        }
    }

    override fun onDestroy() {
        // Cancels the launched coroutine so it stops when the activity is destroyed.
        scope.cancel()
        super.onDestroy()
    }
}
