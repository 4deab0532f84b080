package ralnodor.stickersforwhatsapp.views.addtextactivity.image_utils

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

/**
 * The sticker canvas: the cut picture and the text overlays on a transparent background, which
 * the add-text screen saves as the sticker.
 */
class PhotoEditorView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /** Adds the picture, fitted in the canvas, in a layer that [touch] moves. */
    fun setImage(bitmap: Bitmap, touch: View.OnTouchListener?) {
        val layer = RelativeLayout(context)
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        image.setImageBitmap(bitmap)
        layer.addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        layer.setOnTouchListener(touch)
        addView(layer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
