package ralnodor.stickersforwhatsapp.views.addtextactivity.image_utils

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatEditText
import ralnodor.stickersforwhatsapp.utils.gifutils.drawOutline

/** The font picker's input: the text drawn with an outline, as the sticker will show it. */
class StrokedEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    private var strokeWidth = 0f
    private var strokeColor = 0

    /** [unit] is a TypedValue unit (0 = px). */
    fun setStrokeWidth(unit: Int, width: Float) {
        strokeWidth = TypedValue.applyDimension(unit, width, resources.displayMetrics)
        invalidate()
    }

    fun setStrokeColor(color: Int) {
        strokeColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        drawOutline(canvas, strokeWidth, strokeColor)
        super.onDraw(canvas)
    }
}
