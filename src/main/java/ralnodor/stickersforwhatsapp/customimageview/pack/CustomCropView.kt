/*
 * Shows a zoomable image and lets the user draw a crop selection on it, either a freehand line or
 * a circle or square dragged from an anchor. Touches go through onTouch into onTouchEvent, which
 * picks a magnifier corner and passes single-finger events to handleMotion. handleMotion records
 * points in source coordinates, so the selection stays on the image under pan and zoom, and when
 * the finger lifts it hands a finished Path to drawFinishedListener. onDraw maps those points back
 * to view coordinates each frame, draws the dashed outline and, during a freehand stroke, a
 * magnified loupe sampled from an offscreen copy made in onReady.
 */
package ralnodor.stickersforwhatsapp.customimageview.pack

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapRegionDecoder
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.customimageview.CropFinishedListener

import selection.SelectorType

import app.analytics.Analytics

import kotlin.math.abs

class CustomCropView(context: Context, attr: AttributeSet?) : SubsamplingScaleImageView(
    context, attr
), View.OnTouchListener {

    /**
     * Freehand points in source-image coordinates, with the anchor first. Null means no selection.
     * A non-null list while drawing is false makes onTouchEvent hand touches to the base class.
     */
    private var points: ArrayList<PointF?>? = null
    val MIN_POINTS_BEFORE_DRAWING = 10

    var selectorType = SelectorType.Freehand
    private val selectionPath = Path()
    private var touchViewPoint = PointF()
    private val tempPoint = PointF()
    private var previousPoint = PointF()
    private var handleScale = 1.5f
    @JvmField
    var clipPath: Path? = null
    private var handleRadius = 110f
    private var handlePadding = 10f
    private var handleStrokeWidth = 10f
    private var cornerPadding = 15f
    /**
     * Size of the corner zone that moves the magnifier. With these values it is (15 + 10 + 110) *
     * 2 = 270 px, which covers the 255 px that the loupe and its shadow reach from the corner.
     */
    private var touchThreshold = (handlePadding + cornerPadding + handleRadius) * 2f
    private var strokeWidth = 0

    init {
        setOnTouchListener(this)

        val displayMetrics = resources.displayMetrics
        // Integer result of dpi / 60, truncated: 480 dpi gives 8 and 160 dpi gives 2. This value
        // sets the dash width, the minimum step between recorded points and the minimum shape
        // size.
        strokeWidth = (displayMetrics.densityDpi / 60f).toInt()
        handleScale = 1.5f
        touchThreshold = (cornerPadding + handlePadding + handleRadius) * 2
    }


    /**
     * Builds the circle or square outline bounded by anchorPoint and lastPoint, which are in view
     * coordinates. When toSource is set, both corners are converted first, so the result can go to
     * the listener in image coordinates. The branches order the corners into left/top and
     * right/bottom: anchor (300, 100) and last (100, 250) take the third branch and give
     * RectF(100, 100, 300, 250). Any other selector returns an empty path. Both points must be
     * non-null.
     */
    private fun createSelectionPath(selector: SelectorType, toSource: Boolean): Path {
        val path = Path()
        var start = PointF(anchorPoint!!.x, anchorPoint!!.y)
        if (toSource) {
            start = viewToSourceCoord(start)!!
        }
        var end = PointF(lastPoint!!.x, lastPoint!!.y)
        if (toSource) {
            end = viewToSourceCoord(end)!!
        }
        val rect: RectF
        if (start.x < end.x && start.y < end.y) {
            rect = RectF(start.x, start.y, end.x, end.y)
        } else if (start.x < end.x && start.y > end.y) {
            rect = RectF(start.x, end.y, end.x, start.y)
        } else if (start.x > end.x && start.y < end.y) {
            rect = RectF(end.x, start.y, start.x, end.y)
        } else {
            rect = RectF(end.x, end.y, start.x, start.y)
        }
        if (selector == SelectorType.Circle) {
            path.addOval(rect, Path.Direction.CW)
        }
        if (selector == SelectorType.Square) {
            path.addRect(rect, Path.Direction.CW)
        }

        return path
    }

    private var shaderMatrix = Matrix()

    /**
     * True from the first single-pointer move of a stroke until the finger lifts. Together with
     * points, it decides whether onTouchEvent draws or passes touches on.
     */
    private var drawing = false

    @JvmField
    var maskBitmap: Bitmap? = null

    private var dashEffect = DashPathEffect(floatArrayOf(10f, 20f), 0f)
    private var strokeColor = 0
    private var strokeAccentColor = 0
    private val strokePaint = Paint()
    private val strokeAccentPaint = Paint()
    private val shaderPaint = Paint()
    private val shadowPaint = Paint()
    private val handlePaint = Paint()

    /**
     * Where the current gesture went down and where it last moved to, both in view coordinates.
     * For shapes, lastPoint follows every move; for freehand, it only advances when a point is
     * recorded.
     */
    private var anchorPoint: PointF? = null
    private var lastPoint: PointF? = null

    /**
     * Draws into the bitmap behind shaderPaint's BitmapShader. It is set in onReady and stays null
     * before that.
     */
    private var maskCanvas: Canvas? = null

    /**
     * Runs after the first init block, so strokeWidth is already derived from density here; if
     * this block came earlier, both stroke widths would be 0. The accent paint is 1.4 times wider
     * and is drawn first, so the dashed main colour sits on a contrasting edge.
     */
    init {
        strokeColor = ContextCompat.getColor(
            context,
            R.color.orange_two
        )
        strokeAccentColor = ContextCompat.getColor(
            context,
            R.color.background_color
        )
        strokePaint.isAntiAlias = true
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.strokeWidth = strokeWidth.toFloat()
        strokePaint.color = strokeColor
        strokePaint.pathEffect = dashEffect

        strokeAccentPaint.isAntiAlias = true
        strokeAccentPaint.style = Paint.Style.STROKE
        strokeAccentPaint.strokeCap = Paint.Cap.ROUND
        strokeAccentPaint.strokeWidth = strokeWidth * 1.4f
        strokeAccentPaint.color = strokeAccentColor
        strokeAccentPaint.pathEffect = dashEffect
        shadowPaint.isAntiAlias = true
        shadowPaint.style = Paint.Style.FILL
        shadowPaint.color = Color.BLACK
        shadowPaint.alpha = 50
        handlePaint.isAntiAlias = true
        handlePaint.style = Paint.Style.FILL
        handlePaint.color = Color.WHITE
        shaderPaint.isAntiAlias = true
    }

    /**
     * magnifyLeft puts the loupe in the top-left corner and magnifyRight in the top-right;
     * onTouchEvent never sets both. Both clear when the finger lifts and when a second pointer is
     * down.
     */
    private var magnifyLeft = false
    private var magnifyRight = false

    var onDrawStartListener: (() -> Unit)? = null

    @JvmField
    var drawFinishedListener: CropFinishedListener? = null
    private var touchStartListener: (() -> Unit)? = null

    /**
     * Returns false before the image is ready, so the caller falls back to the base class;
     * otherwise it consumes the event. ACTION_DOWN resets the anchor and last point for a new
     * gesture.
     */
    private fun handleMotion(event: MotionEvent): Boolean {
        if (!isReady) {
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                anchorPoint = PointF(event.x, event.y)
                lastPoint = PointF(event.x, event.y)
            }
            MotionEvent.ACTION_POINTER_UP -> {
            }
        }
        if (event.actionMasked == MotionEvent.ACTION_MOVE) {
            // After the round trip through source space, touchViewPoint holds view
            // coordinates. onDraw uses it as the point the magnifier centres on.
            val point = viewToSourceCoord(event.x, event.y)!!
            sourceToViewCoord(point.x, point.y, touchViewPoint)
            var anchorPointToSource: PointF? = null
            if (anchorPoint != null) {
                anchorPointToSource = PointF(
                    viewToSourceCoord(anchorPoint!!)!!.x,
                    viewToSourceCoord(anchorPoint!!)!!.y
                )
            }
            if (anchorPoint != null) {
                // The step is in view pixels and shrinks as the image is zoomed in. With
                // strokeWidth 8 it is 16 px at scale 1 and 8 px at scale 2, so zooming in records
                // finer detail. A move shorter than this on both axes adds no point.
                val distance = strokeWidth * 2 / scale
                val dx = abs(event.x - lastPoint!!.x)
                val dy = abs(event.y - lastPoint!!.y)
                if (event.pointerCount == 1) {
                    // The list is created on the first move and seeded with the anchor, so a tap
                    // with no move leaves points null and sends no result.
                    if (points == null) {
                        points = ArrayList()
                        points!!.add(anchorPointToSource)
                    }
                    drawing = true
                    // Shapes move lastPoint on every move because their outline is drawn from it.
                    // Freehand advances lastPoint only with a recorded point, so each step is
                    // measured from the last kept point.
                    if (selectorType != SelectorType.Freehand) {
                        if (dx >= distance || dy >= distance) {
                            points?.add(point)
                        }
                        lastPoint!!.x = event.x
                        lastPoint!!.y = event.y
                    } else if (dx >= distance || dy >= distance) {
                        points?.add(point)
                        lastPoint!!.x = event.x
                        lastPoint!!.y = event.y
                    }
                }
                invalidate()
            }
        }

        if (event.actionMasked == MotionEvent.ACTION_UP) {
            drawing = false
            magnifyLeft = false
            magnifyRight = false
            if (drawFinishedListener != null && points != null) {
                if (selectorType == SelectorType.Freehand) {
                    // Curves through the midpoints of consecutive points, using each point as the
                    // control. For A(0,0), B(10,0), C(10,10) this gives moveTo A, quadTo(A,
                    // (5,0)), then quadTo(B, (10,5)). After the loop, last equals the final point,
                    // so the closing quadTo has its control and end both at C and draws a straight
                    // segment from (10,5) to C.
                    val freehandPath = Path()
                    freehandPath.reset()
                    var last = points!![0]
                    freehandPath.moveTo(last!!.x, last.y)
                    for (i in 1 until points!!.size) {
                        val current = points!![i]
                        freehandPath.quadTo(
                            last!!.x,
                            last.y,
                            (current!!.x + last.x) / 2,
                            (current.y + last.y) / 2
                        )
                        last = current
                    }
                    val end = points!!.last()
                    freehandPath.quadTo(
                        (last!!.x + end!!.x) / 2,
                        (last.y + end.y) / 2,
                        end.x,
                        end.y
                    )

                    drawFinishedListener?.onDrawFinished(freehandPath, true)
                } else {
                    val dx = abs(anchorPoint!!.x - lastPoint!!.x)
                    val dy = abs(anchorPoint!!.y - lastPoint!!.y)
                    // A drag under five stroke widths on both axes counts as a tap. With
                    // strokeWidth 8, anything within 40 px clears the selection instead of
                    // reporting a shape.
                    if (dx < strokeWidth * 5 && dy < strokeWidth * 5) {
                        clearSelection()
                    } else {
                        drawFinishedListener?.onDrawFinished(
                            createSelectionPath(
                                selectorType,
                                true
                            ), true
                        )
                    }
                }
            }
        }
        invalidate()
        return true
    }

    /**
     * Nulling points also restores drawing mode in onTouchEvent, so the next touch starts a new
     * selection instead of reaching the base class.
     */
    fun clearSelection() {
        points = null
        anchorPoint = null
        invalidate()
    }

    /**
     * The path clips every later onDraw, the image and the selection alike.
     */
    fun setCropMask(path: Path, bitmap: Bitmap) {
        clipPath = path
        maskBitmap = bitmap
        invalidate()
    }

    fun setOnDrawFinishedListener(listener: CropFinishedListener?) {
        drawFinishedListener = listener
    }

    override fun onDraw(canvas: Canvas) {
        // Clipping before super.onDraw cuts the image itself to the crop mask, not just the
        // outline.
        clipPath?.let { canvas.clipPath(it) }
        super.onDraw(canvas)
        if (isReady && selectorType == SelectorType.Freehand) {
            var centerX: Float
            var centerY: Float
            if (points != null) {
                if (points!!.size >= 2) {
                    // The path is rebuilt from source points each frame so it follows pan and
                    // zoom. It uses the same midpoint smoothing as the path sent on lift, without
                    // the closing segment. previousPoint and tempPoint are reused so nothing is
                    // allocated during draw.
                    selectionPath.reset()
                    sourceToViewCoord(points!![0]!!.x, points!![0]!!.y, previousPoint)
                    selectionPath.moveTo(previousPoint.x, previousPoint.y)
                    var i = 1
                    val n = points!!.size
                    while (i < n) {
                        sourceToViewCoord(
                            points!![i]!!.x,
                            points!![i]!!.y,
                            tempPoint
                        )
                        centerX = (previousPoint.x + tempPoint.x) / 2
                        centerY = (previousPoint.y + tempPoint.y) / 2
                        selectionPath.quadTo(
                            previousPoint.x,
                            previousPoint.y,
                            centerX,
                            centerY
                        )
                        previousPoint.set(tempPoint)
                        i++
                    }
                    canvas.drawPath(selectionPath, strokeAccentPaint)
                    canvas.drawPath(selectionPath, strokePaint)
                    if (magnifyLeft || magnifyRight) {
                        // Redraws the current image into the offscreen bitmap, so the loupe's
                        // shader samples what is on screen now.
                        maskCanvas?.let {
                            super.onDraw(it)
                        }
                        if (magnifyLeft) {
                            val shader: Shader? = shaderPaint.shader
                            if (shader != null) {
                                // Scales by handleScale around the touch point, which stays fixed,
                                // then moves that point to the loupe centre, (135, 135) with these
                                // values. For example, a touch at (400, 600) is shifted by (-265,
                                // -465) and lands on (135, 135), so the loupe shows the area
                                // around the finger at 1.5x.
                                shaderMatrix.reset()
                                shaderMatrix.postScale(
                                    handleScale,
                                    handleScale,
                                    touchViewPoint.x,
                                    touchViewPoint.y
                                )
                                shaderMatrix.postTranslate(
                                    -(touchViewPoint.x - handleRadius - handlePadding - cornerPadding),
                                    -(touchViewPoint.y - handleRadius - handlePadding - cornerPadding)
                                )
                                shader.setLocalMatrix(shaderMatrix)
                                centerX =
                                    handleRadius + handlePadding + cornerPadding
                                centerY =
                                    handleRadius + handlePadding + cornerPadding
                                canvas.drawCircle(
                                    centerX,
                                    centerY,
                                    handleRadius + handlePadding,
                                    shadowPaint
                                )
                                canvas.drawCircle(
                                    centerX,
                                    centerY,
                                    handleRadius,
                                    shaderPaint
                                )
                                // The let assigns handlePadding to centerY in the middle of the
                                // arguments, so this draws a black dot of radius 10 * 1.2 = 12 at
                                // the loupe centre. The white dot of radius 10 drawn next leaves a
                                // thin black ring marking the touch point, and handlePaint ends up
                                // white again.
                                canvas.drawCircle(
                                    centerX,
                                    handleRadius + handlePadding.let { centerY = it; centerY } + cornerPadding,
                                    centerY * 1.2f,
                                    handlePaint.apply {
                                        color =
                                            Color.BLACK
                                    })
                                canvas.drawCircle(
                                    handleRadius + handlePadding + cornerPadding,
                                    handleRadius + handlePadding + cornerPadding,
                                    handlePadding,
                                    handlePaint.apply {
                                        color = Color.WHITE
                                    })
                            }
                        }
                        if (magnifyRight) {
                            val shader: Shader? = shaderPaint.shader
                            if (shader != null) {
                                shaderMatrix.reset()
                                shaderMatrix.postScale(
                                    handleScale,
                                    handleScale,
                                    touchViewPoint.x,
                                    touchViewPoint.y
                                )
                                // Same mapping as the left loupe, except the touch point lands on
                                // (width - 135, 135), the centre of the top-right loupe.
                                shaderMatrix.postTranslate(
                                    width - (touchViewPoint.x + handleRadius + handlePadding + cornerPadding),
                                    -(touchViewPoint.y - handleRadius - handlePadding - cornerPadding)
                                )
                                shader.setLocalMatrix(shaderMatrix)

                                centerX =
                                    width - (handleRadius + handlePadding + cornerPadding)
                                centerY =
                                    handleRadius + handlePadding + cornerPadding
                                canvas.drawCircle(
                                    centerX,
                                    centerY,
                                    handleRadius + handlePadding,
                                    shadowPaint
                                )
                                canvas.drawCircle(
                                    centerX,
                                    centerY,
                                    handleRadius,
                                    shaderPaint
                                )
                                canvas.drawCircle(
                                    centerX,
                                    handleRadius + handlePadding.let { centerY = it; centerY } + cornerPadding,
                                    centerY * 1.2f,
                                    handlePaint.apply {
                                        color =
                                            Color.BLACK
                                    })
                                canvas.drawCircle(
                                    width - (handleRadius + handlePadding + cornerPadding),
                                    handleRadius + handlePadding + cornerPadding,
                                    handlePadding,
                                    handlePaint.apply {
                                        color = Color.WHITE
                                    })
                            }
                        }
                    }
                }
            }
            val paint = Paint()
            paint.color = Color.BLUE
            paint.alpha = 50
            paint.isAntiAlias = true
        } else if (isReady && anchorPoint != null && lastPoint != null) {
            val shapePath = createSelectionPath(selectorType, false)
            canvas.drawPath(shapePath, strokeAccentPaint)
            canvas.drawPath(shapePath, strokePaint)
        }
    }

    override fun onReady() {
        super.onReady()
        // The offscreen copy matches the view size, and CLAMP repeats edge pixels when the loupe
        // samples past the edge. Until this runs, shaderPaint has no shader, so onDraw skips the
        // loupe.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        maskCanvas = Canvas(bitmap)
        shaderPaint.shader =
            BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
                setLocalMatrix(shaderMatrix)
            }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The view is its own touch listener, so each event it receives goes through onTouchEvent.
        return onTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        Analytics.log("123ase312331123-123-")

        var consumed = false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchStartListener?.invoke()
            }
        }

        // Once a selection is finished and no stroke is in progress, touches skip the drawing
        // logic.
        if (points != null && !drawing) {
            return super.onTouchEvent(event)
        }
        if (event.pointerCount == 1) {

            // Keep the magnifier away from the corner being touched
            if (event.x <= touchThreshold && event.y <= touchThreshold) {
                magnifyLeft = false
                magnifyRight = true
            } else if (event.x >= width - touchThreshold && event.y <= touchThreshold) {
                magnifyRight = false
                magnifyLeft = true
            } else {
                // Elsewhere the current magnifier stays where it is. If none is shown,
                // the one at the top-left is the default.
                if (!magnifyLeft && !magnifyRight) {
                    magnifyRight = false
                    magnifyLeft = true
                }
            }
            consumed = handleMotion(event)
        }else{
            Analytics.log("123ase312331123-123-5")
            // A second pointer hides the magnifier and is left to the base class; no point is
            // recorded.
            magnifyLeft = false
            magnifyRight = false
        }

        // handleMotion returns true once the image is ready. The base class therefore sees
        // single-finger events only before that point.
        return consumed || super.onTouchEvent(event)
    }

    fun setDecoder(decoder: BitmapRegionDecoder?) {

    }

}
