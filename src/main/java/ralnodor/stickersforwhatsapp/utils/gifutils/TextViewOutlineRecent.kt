package ralnodor.stickersforwhatsapp.utils.gifutils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

/** A text view that draws an outline of [outlineSize] px in the outline colour behind its text. */
class TextViewOutlineRecent(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    var outlineSize = 0
    private var outlineColor = 0

    fun setOutlineColor(color: Int) {
        outlineColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        drawOutline(canvas, outlineSize.toFloat(), outlineColor)
        super.onDraw(canvas)
    }
}

/** Strokes the view's text layout in [color] where the text's own drawing will fill it. */
fun TextView.drawOutline(canvas: Canvas, width: Float, color: Int) {
    val layout = layout ?: return
    if (width <= 0f) return
    val textPaint = paint
    textPaint.style = Paint.Style.STROKE
    textPaint.strokeWidth = width
    textPaint.strokeJoin = Paint.Join.ROUND
    textPaint.color = color
    canvas.save()
    canvas.translate(compoundPaddingLeft.toFloat(), extendedPaddingTop.toFloat())
    layout.draw(canvas)
    canvas.restore()
    textPaint.style = Paint.Style.FILL
}
