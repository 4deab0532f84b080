package ralnodor.stickersforwhatsapp.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.max
import kotlin.math.min

/**
 * The enlarged preview of one sticker, laid over the sticker grid. The sticker is drawn around the
 * tapped cell's centre (x, y), kept inside the grid's bounds; a null bitmap draws only the scrim.
 */
class CustomImageViewRecycle(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var bitmap: Bitmap? = null
    private var centerX = 0f
    private var centerY = 0f
    private var boundsHeight = 0f
    private var boundsWidth = 0
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val target = RectF()

    /** The bounds are the grid's height and width; 0 means this view's own size. */
    fun setImage(bitmap: Bitmap?, x: Float, y: Float, maxHeight: Float, maxWidth: Int) {
        this.bitmap = bitmap
        centerX = x
        centerY = y
        boundsHeight = maxHeight
        boundsWidth = maxWidth
        invalidate()
    }

    fun setBitmap(bitmap: Bitmap?, x: Float, y: Float) = setImage(bitmap, x, y, 0f, 0)

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(SCRIM)
        val image = bitmap ?: return
        val w = if (boundsWidth > 0) boundsWidth.toFloat() else width.toFloat()
        val h = if (boundsHeight > 0) boundsHeight else height.toFloat()
        val size = min(w, h) * 0.6f
        val left = (centerX - size / 2).coerceIn(0f, max(0f, w - size))
        val top = (centerY - size / 2).coerceIn(0f, max(0f, h - size))
        target.set(left, top, left + size, top + size)
        canvas.drawBitmap(image, null, target, paint)
    }

    private companion object {
        const val SCRIM = 0xCCFFFFFF.toInt()
    }
}
