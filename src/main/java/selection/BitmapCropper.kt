package selection

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

object BitmapCropper {

    /**
     * Cuts [src] to [path] (in src's pixels): the result covers the path's bounds inside src, keeps
     * the pixels inside the path and leaves the rest transparent, scaled down so its longer side is
     * at most [maxSize]. A [stroke] above 0 draws a white border of that width along the cut. Null
     * when the path covers no pixel of src.
     */
    fun crop(src: Bitmap, path: Path, stroke: Float, maxSize: Int): Bitmap? {
        val bounds = RectF()
        path.computeBounds(bounds, true)
        if (!bounds.intersect(0f, 0f, src.width.toFloat(), src.height.toFloat())) return null
        val left = bounds.left.toInt()
        val top = bounds.top.toInt()
        val width = ceil(bounds.right).toInt() - left
        val height = ceil(bounds.bottom).toInt() - top
        if (width <= 0 || height <= 0) return null
        val scale = min(1f, maxSize.toFloat() / max(width, height))
        val out = Bitmap.createBitmap(max(1, (width * scale).toInt()), max(1, (height * scale).toInt()), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        canvas.scale(scale, scale)
        canvas.translate(-left.toFloat(), -top.toFloat())
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        canvas.drawPath(path, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(src, 0f, 0f, paint)
        if (stroke > 0f) {
            val border = Paint(Paint.ANTI_ALIAS_FLAG)
            border.style = Paint.Style.STROKE
            border.strokeWidth = stroke
            border.color = Color.WHITE
            canvas.drawPath(path, border)
        }
        return out
    }
}
