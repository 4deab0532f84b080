/*
 * Extension helpers for activities, views and files used by the sticker screens. The two compress
 * functions share one pipeline: read the image bounds only, fit the size within 1280 by 1280, get
 * a sample size from calculateInSampleSize, decode, draw into an RGB_565 bitmap through a centred
 * scale matrix, rotate by the EXIF orientation, and write an 80-quality JPEG to a fresh path from
 * createImagePath. createImagePath and createImageFile both name files by the current time in
 * milliseconds inside a cache subfolder, which they create on demand. The click guards disable a
 * view and re-enable it later through a delayed Handler post, and the language dialog turns the
 * chosen row index into a locale set on the hosting StickersMainActivity.
 */
package ralnodor.stickersforwhatsapp.utils

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.exifinterface.media.ExifInterface

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

import app.analytics.Analytics
import localization.Languages
import streams.copyTo

import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.data.serverresponce.Packs
import ralnodor.stickersforwhatsapp.views.home.StickersMainActivity
import ralnodor.stickersforwhatsapp.views.serverdetailactivity.ServerStickerPackDetailActivity
import ralnodor.stickersforwhatsapp.views.stickerpacklistactivity.StickerPackListActivity

/**
 * Only builds the exit confirmation, so the caller must call show(). Yes returns RESULT_OK with
 * imageNotSaveValue under cropImageKey and finishes, unless the activity is already finishing. No
 * just dismisses, and any exception from dismiss is swallowed.
 */
fun Activity.showDialogBack(): AlertDialog.Builder {
    val builder = AlertDialog.Builder(this)
    builder.setTitle(getString(R.string.app_name))
    builder.setMessage(getString(R.string.app_exit))
    builder.setPositiveButton(" " + getString(R.string.yes)) { _, _ ->
        if (!this.isFinishing) {
            val returnIntent = Intent()
            returnIntent.putExtra(IntentConstants.cropImageKey, IntentConstants.imageNotSaveValue)
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }
    }
    builder.setNegativeButton(getString(R.string.no)) { dialog, _ ->
        try {
            dialog.dismiss()
        } catch (_: Exception) {}
    }
    return builder
}

/**
 * Builds a cancelable spinner dialog titled from the please_wait resource but does not show it;
 * the caller shows and dismisses it.
 */
fun Activity.createProgressDialog(string: String = "Please Wait....."): ProgressDialog {
    val progressDialog = ProgressDialog(this)
    progressDialog.setTitle(getString(R.string.please_wait))
    progressDialog.isIndeterminate = false
    progressDialog.setCancelable(true)
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
    return progressDialog
}

/**
 * Returns true when opening, compressing, flushing and closing (done by use) throw nothing. The
 * Boolean from compress is not checked, and any exception gives false.
 */
fun File.saveBitmap(bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int): Boolean {
    return try {
        FileOutputStream(this).use { fos ->
            bitmap.compress(format, quality, fos)
            fos.flush()
        }
        true
    } catch (e: Exception) {
        false
    }
}

/**
 * Sends the shown intent action with the pack id, the pack name and this app's content provider
 * authority. It is started for result with ServerStickerPackDetailActivity.requestCode, so the
 * reply reaches the calling activity. If the receiver is not an Activity, or no app handles the
 * action, the exception lands in the empty catch and nothing happens.
 */
fun Context.enableStickerPack(id: String, name: String) {
    val intent = Intent()
    intent.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
    intent.putExtra(ServerStickerPackDetailActivity.packIdKey, id)
    intent.putExtra(ServerStickerPackDetailActivity.authorityKey, "ralnodor.stickersforwhatsapp.stickercontentprovider")
    intent.putExtra(ServerStickerPackDetailActivity.packNameKey, name)
    try {
        (this as Activity).startActivityForResult(intent, ServerStickerPackDetailActivity.requestCode)
    } catch (e: Exception) {
    }
}

/**
 * Picks the smaller of the rounded height and width ratios, so the decoded image stays at least as
 * large as the target on one axis. It then raises the value until the pixel count is at most twice
 * the target area. Example: 4000x3000 to 1280x960 gives round(3.125)=3 on both axes. 12,000,000/9
 * = 1,333,333 is within 2,457,600, so the result is 3.
 */
private fun Activity.calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
    val height: Int = options.outHeight
    val width: Int = options.outWidth
    var inSampleSize = 1
    if (height > reqHeight || width > reqWidth) {
        val heightRatio: Int = Math.round(height.toFloat() / reqHeight.toFloat())
        val widthRatio: Int = Math.round(width.toFloat() / reqWidth.toFloat())
        inSampleSize = if (heightRatio < widthRatio)
            heightRatio
        else
            widthRatio
    }
    val totalPixels = (width * height).toFloat()
    val maxPixels = (reqWidth * reqHeight * 2).toFloat()
    while (totalPixels / (inSampleSize * inSampleSize) > maxPixels) inSampleSize++
    return inSampleSize
}

/**
 * Copies the content behind the URI into a new cache file, so BitmapFactory and ExifInterface can
 * work from a file path. Returns the path of the new JPEG, or null when decoding or bitmap
 * allocation throws. IOExceptions from opening the stream, copying or closing the output propagate
 * to the caller.
 */
@Throws(IOException::class)
fun Activity.compressImageFromUri(imageUriString: String): String? {
    val maxHeight = 1280f
    val maxWidth = 1280f
    var scaledBitmap: Bitmap
    var imageUri: Uri = Uri.parse(imageUriString)
    val imageStream = contentResolver.openInputStream(imageUri)
    var outFile: File = createImageFile()
    imageStream.copyTo(outFile)
    val options: BitmapFactory.Options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    // With inJustDecodeBounds set, this only fills outWidth and outHeight and returns no pixels;
    // bmp gets its real bitmap from the second decode.
    var bmp: Bitmap? = BitmapFactory.decodeFile(outFile.toString(), options)
    var actualHeight: Int = options.outHeight
    var actualWidth: Int = options.outWidth
    var imgRatio: Float = actualWidth.toFloat() / actualHeight.toFloat()
    val maxRatio: Float = maxWidth / maxHeight
    // Keeps the aspect ratio while fitting the longer side to 1280. Example: 4000x3000 has ratio
    // 1.33 > 1, so the scale is 1280/4000 = 0.32, giving 1280x960. A 3000x4000 portrait gives
    // 960x1280, a larger square gives 1280x1280, and images already within bounds keep their size.
    if (actualHeight > maxHeight || actualWidth > maxWidth) {
        if (imgRatio < maxRatio) {
            imgRatio = maxHeight / actualHeight
            actualWidth = (imgRatio * actualWidth).toInt()
            actualHeight = maxHeight.toInt()
        } else if (imgRatio > maxRatio) {
            imgRatio = maxWidth / actualWidth
            actualHeight = (imgRatio * actualHeight).toInt()
            actualWidth = maxWidth.toInt()
        } else {
            actualHeight = maxHeight.toInt()
            actualWidth = maxWidth.toInt()
        }
    }
    // The options still hold the original bounds here, so the sample size compares the source with
    // the fitted target.
    options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight)
    options.inJustDecodeBounds = false
    options.inDither = false
    options.inPurgeable = true
    options.inInputShareable = true
    options.inTempStorage = ByteArray(16 * 1024)
    try {
        // With inSampleSize set, outWidth and outHeight now hold the sampled bitmap's size, which
        // ratioX and ratioY below depend on. Example: 4000x3000 at sample size 3 decodes to about
        // 1333x1000.
        bmp = BitmapFactory.decodeFile(outFile.toString(), options)
    } catch (exception: Exception) {
        return null
    }
    try {
        // The target canvas has exactly the fitted size; RGB_565 stores no alpha and uses 2 bytes
        // per pixel.
        scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.RGB_565)
    } catch (exception: Exception) {
        return null
    }
    val ratioX: Float = actualWidth / options.outWidth.toFloat()
    val ratioY: Float = actualHeight / options.outHeight.toFloat()
    val middleX: Float = actualWidth / 2.0f
    val middleY: Float = actualHeight / 2.0f
    val scaleMatrix: Matrix = Matrix()
    // Scaling about the centre while drawing the bitmap centred on that point makes it span
    // exactly 0..actualWidth and 0..actualHeight. Example: 1333 wide scaled by 1280/1333 covers
    // middleX ± 640.
    scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)
    val canvas: Canvas = Canvas(scaledBitmap)
    canvas.matrix = scaleMatrix
    canvas.drawBitmap(
        bmp!!, middleX - bmp.width / 2, middleY - bmp.height / 2, Paint(
            Paint.FILTER_BITMAP_FLAG
        )
    )
    // The decoded source is no longer needed once drawn into scaledBitmap, so its pixels are freed
    // here.
    bmp.recycle()
    try {
        // Orientation is read from the copied cache file. Only the three rotate values change the
        // matrix; other values, including flips, leave it identity, so createBitmap returns an
        // unrotated image. An IOException is only logged and the unrotated bitmap is kept.
        val exif = ExifInterface(outFile.toString())
        val orientation: Int = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
        val matrix: Matrix = Matrix()
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90f)
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180f)
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270f)
        }
        scaledBitmap = Bitmap.createBitmap(
            scaledBitmap, 0, 0, scaledBitmap.width, scaledBitmap.height, matrix,
            true
        )
    } catch (e: IOException) {
        e.printStackTrace()
    }
    // A new timestamped path is used, separate from the cache copy made at the start.
    val filePath: String = createImagePath()
    var out: FileOutputStream? = null
    // A FileNotFoundException is only logged and the path is still returned.
    try {
        out = FileOutputStream(filePath)

        // write the compressed bitmap at the destination specified by filename.
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
        out.close()
    } catch (e: FileNotFoundException) {
        e.printStackTrace()

    }
    return filePath
}
/**
 * Runs the same steps as compressImageFromUri, but decodes and reads EXIF straight from imagePath
 * without copying it first. Returns the new JPEG path, or null when decoding or allocation throws.
 */
fun Activity.compressImageFromPath(imagePath: String): String? {
    val maxHeight = 1280f
    val maxWidth = 1280f
    var scaledBitmap: Bitmap
    val options: BitmapFactory.Options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    var bmp: Bitmap? = BitmapFactory.decodeFile(imagePath, options)
    var actualHeight: Int = options.outHeight
    var actualWidth: Int = options.outWidth
    var imgRatio: Float = actualWidth.toFloat() / actualHeight.toFloat()
    val maxRatio: Float = maxWidth / maxHeight
    // Example: 2000x800 has ratio 2.5 > 1, so the scale is 1280/2000 = 0.64, giving 1280x512.
    if (actualHeight > maxHeight || actualWidth > maxWidth) {
        if (imgRatio < maxRatio) {
            imgRatio = maxHeight / actualHeight
            actualWidth = (imgRatio * actualWidth).toInt()
            actualHeight = maxHeight.toInt()
        } else if (imgRatio > maxRatio) {
            imgRatio = maxWidth / actualWidth
            actualHeight = (imgRatio * actualHeight).toInt()
            actualWidth = maxWidth.toInt()
        } else {
            actualHeight = maxHeight.toInt()
            actualWidth = maxWidth.toInt()
        }
    }
    // Continuing the example: both ratios round(1.5625)=2, and 1,600,000/4 = 400,000 is within
    // 1,310,720, so the file decodes at 1000x400. It is then scaled up by 1.28 on the canvas.
    options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight)
    options.inJustDecodeBounds = false
    options.inDither = false
    options.inPurgeable = true
    options.inInputShareable = true
    options.inTempStorage = ByteArray(16 * 1024)
    try {
        bmp = BitmapFactory.decodeFile(imagePath, options)
    } catch (exception: Exception) {
        return null
    }
    try {
        scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.RGB_565)
    } catch (exception: Exception) {
        return null
    }
    val ratioX: Float = actualWidth / options.outWidth.toFloat()
    val ratioY: Float = actualHeight / options.outHeight.toFloat()
    val middleX: Float = actualWidth / 2.0f
    val middleY: Float = actualHeight / 2.0f
    val scaleMatrix: Matrix = Matrix()
    scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)
    val canvas: Canvas = Canvas(scaledBitmap)
    canvas.matrix = scaleMatrix
    canvas.drawBitmap(
        bmp!!, middleX - bmp.width / 2, middleY - bmp.height / 2, Paint(
            Paint.FILTER_BITMAP_FLAG
        )
    )
    bmp.recycle()
    try {
        // EXIF is read from the source path itself, since no copy exists here.
        val exif = ExifInterface(imagePath)
        val orientation: Int = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
        val matrix: Matrix = Matrix()
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90f)
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180f)
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270f)
        }
        scaledBitmap = Bitmap.createBitmap(
            scaledBitmap, 0, 0, scaledBitmap.width, scaledBitmap.height, matrix,
            true
        )
    } catch (e: IOException) {
        e.printStackTrace()
    }
    val filePath: String = createImagePath()
    var out: FileOutputStream? = null
    try {
        out = FileOutputStream(filePath)

        // write the compressed bitmap at the destination specified by filename.
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
        out.close()
    } catch (e: FileNotFoundException) {
        e.printStackTrace()

    }
    return filePath
}

/**
 * Removes the compound drawables on all four sides.
 */
fun TextView.clearDrawables() {
    this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
}


/**
 * drawable is a drawable resource id. Its bounds come from its intrinsic size, and the other three
 * sides are cleared.
 */
fun TextView.setRightDrawable(drawable: Int) {
    // Show the given drawable on the right side of the text
    this.setCompoundDrawablesWithIntrinsicBounds(null, null, context.resources.getDrawable(drawable), null);
}
/**
 * mkdirs creates the cache subfolder on first use. Only the path string is returned; the file is
 * created by whoever writes to it.
 */
fun Activity.createImagePath(): String{
    val outFile : File = File(this.cacheDir, "MyFolder/Images")
    if (!outFile.exists()) {
        outFile.mkdirs()
    }
    return outFile.absolutePath.toString() + ("/" + System.currentTimeMillis() + ".jpeg")
}

/**
 * Same folder and timestamp naming as createImagePath, but returns a File object without creating
 * it on disk.
 */
fun Activity.createImageFile(): File {
    val outFile : File = File(this.cacheDir, "MyFolder/Images")
    if (!outFile.exists()) {
        outFile.mkdirs()
    }
    return File(outFile.absolutePath.toString()+("/"+System.currentTimeMillis()+".jpeg") )

}
/**
 * Asks the window to keep the soft keyboard hidden when it gains focus.
 */
fun Activity.setSoftInputHidden(){
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
}

/**
 * Repeated taps within 300 ms are ignored while the view is disabled. Re-enabling only happens
 * when the view's context is an Activity.
 */
fun View.removeDoubleClick() {
    this.isEnabled = false
    // Re-enable the view after the delay unless its activity is finishing
    Handler().postDelayed( {
        if (this.context != null && this.context is Activity) {
            if (!(this.context as Activity).isFinishing)
                this.isEnabled = true
        }
    }, 300)
}

/**
 * Same guard as removeDoubleClick, with a 1000 ms delay and an analytics log call when it starts.
 */
fun View.removeDoubleClickMore() {
    this.isEnabled = false
    Analytics.log("12edqwe2323-")
    Handler().postDelayed( {
        if (this.context != null && this.context is Activity) {
            if (!(this.context as Activity).isFinishing)
                this.isEnabled = true
        }
    }, 1000)
}

/**
 * A null currentFocus throws on !!, and the empty catch turns that into a no-op.
 */
fun Activity.hideKeyboard() {
    try {
        val inputManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(
            currentFocus!!.windowToken,
            0
        )
    } catch (e: Exception) {
    }
}

fun View.setTouchAblFalse() {
    this.isEnabled = false
    Handler().postDelayed( {
        if (this.context != null && this.context is Activity) {
            if (!(this.context as Activity).isFinishing) {
            }
        }
    }, 500)
}

/**
 * Inflates language_list and fills the single-choice list from the language string array, with
 * checkedPosition pre-checked. The nav_exit view applies the choice; continue_btn and close only
 * dismiss. The host must be a StickersMainActivity, because the apply handler casts the view's
 * context to it.
 */
fun Activity.showLanguageDialog(checkedPosition: Int, update: (langPositionId: Int) -> Unit) {
    // Starts at the preselected row, so continuing without a tap keeps the current language.
    var globalPosition = checkedPosition
    var dialog = Dialog(this)
    val view: View = layoutInflater.inflate(R.layout.language_list, null)
    var list = this.resources.getStringArray(R.array.language)
    var languageList = view.findViewById<ListView>(R.id.list)
    var btCancel = view.findViewById<AppCompatTextView>(R.id.continue_btn)
    var closeButton = view.findViewById<ImageView>(R.id.close)

    var btContinue = view.findViewById<AppCompatTextView>(R.id.nav_exit)
    dialog.window?.setBackgroundDrawableResource(R.drawable.border_picker)
    var adapter = ArrayAdapter<String>(this, R.layout.language_item, list)
    languageList.choiceMode = ListView.CHOICE_MODE_SINGLE
    languageList.adapter = adapter
    languageList.setItemChecked(checkedPosition, true)

    // Single choice mode lets the ListView clear the previous row, and the index is kept for when
    // the choice is applied.
    languageList.setOnItemClickListener() { parent, view, langPositionId, id ->
        val view= view as CheckedTextView
        view.isChecked=true
        globalPosition = langPositionId
    }

    closeButton?.setOnClickListener {
        dialog?.dismiss()
    }
    // update gets the index before the locale is set on the host.
    btContinue.setOnClickListener() {
        val langPositionId = globalPosition
        val langName = list[langPositionId]
        update(langPositionId)
        // Only the index links the language array to these branches, so both must keep the same
        // row order. An index outside 0..23 still calls update but sets no locale.
        when (globalPosition) {
            0 -> {
                (it.context as StickersMainActivity).setLocale(Languages.localeOfItem0())
            }
            1 -> {
                (it.context as StickersMainActivity).setLocale(Languages.localeOfItem1())
            }
            2 -> {
                (it.context as StickersMainActivity).setLocale(Locale("ar"))
            }
            3 -> {
                (it.context as StickersMainActivity).setLocale(Locale.CHINESE)
            }
            4 -> {
                (it.context as StickersMainActivity).setLocale(Locale("cs", "CZ"))
            }
            5 -> {
                (it.context as StickersMainActivity).setLocale(Languages.localeOfItem5())
            }
            6 -> {
                (it.context as StickersMainActivity).setLocale(Languages.localeOfItem6())
            }
            7 -> {
                (it.context as StickersMainActivity).setLocale(Languages.localeOfItem7())
            }
            8 -> {
                (it.context as StickersMainActivity).setLocale(Languages.localeOfItem8())
            }
            9 -> {
                (it.context as StickersMainActivity).setLocale(Languages.localeOfItem9())
            }
            10 -> {
                (it.context as StickersMainActivity).setLocale(Languages.localeOfItem10())
            }
            11 -> {
                (it.context as StickersMainActivity).setLocale(Languages.localeOfItem11())
            }
            12 -> {
                (it.context as StickersMainActivity).setLocale(Languages.localeOfItem12())
            }
            13 -> {
                (it.context as StickersMainActivity).setLocale(Languages.localeOfItem13())
            }
            14 -> {
                (it.context as StickersMainActivity).setLocale(Languages.localeOfItem14())
            }
            15 -> {
                (it.context as StickersMainActivity).setLocale(Languages.localeOfItem15())
            }
            16 -> {
                (it.context as StickersMainActivity).setLocale(Locale("no"))
            }
            17 -> {
                (it.context as StickersMainActivity).setLocale(Languages.localeOfItem17())
            }
            18 -> {
                (it.context as StickersMainActivity).setLocale(Languages.localeOfItem18())
            }
            19 -> {
                (it.context as StickersMainActivity).setLocale(Languages.localeOfItem19())
            }
            20 -> {
                (it.context as StickersMainActivity).setLocale(Languages.localeOfItem20())
            }
            21 -> {
                (it.context as StickersMainActivity).setLocale(Languages.localeOfItem21())
            }
            22 -> {
                (it.context as StickersMainActivity).setLocale(Languages.localeOfItem22())
            }
            23 -> {
                (it.context as StickersMainActivity).setLocale(Languages.localeOfItem23())
            }
        }



        dialog.dismiss()

    }
    btCancel.setOnClickListener()
    {
        dialog.dismiss()
    }

    // The dialog is shown only while the activity is not finishing.
    dialog.setContentView(view)
    if (!this.isFinishing)
        dialog.show()


}
 /**
  * Packs is stored as Serializable under Stickerspack_pack_key, inside a bundle stored under
  * Stickerspack_key. StickerPackListActivity must read it back through both keys.
  */
 fun Context.openPackList(packsList: Packs) {
    val intent = Intent(this, StickerPackListActivity::class.java)
    val bundle = Bundle()
    bundle.putSerializable(getString(R.string.Stickerspack_pack_key), packsList)
    intent.putExtra(getString(R.string.Stickerspack_key), bundle)
    startActivity(intent)

}
