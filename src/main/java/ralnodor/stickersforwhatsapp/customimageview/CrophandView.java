/*
 * Lets the user mark a region of a zoomable image with a freehand line, a circle or a square, as
 * chosen by selectorType. Touches reach onTouchEvent, which picks a magnifier side and passes
 * single-finger events to handleTouch. handleTouch records the press and the latest point in view
 * coordinates and collects drag points in image source coordinates. onDraw maps the stored points
 * back to view space on each frame and strokes them with a dashed two-tone line. For freehand it
 * also shows a magnifier, fed by an offscreen copy of the view that onReady prepares. On release
 * the listener gets the selection as a Path in source coordinates, and setPath queues one path to
 * be painted once as a translucent fill.
 */
package ralnodor.stickersforwhatsapp.customimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import ralnodor.stickersforwhatsapp.customimageview.CropFinishedListener;

import java.util.ArrayList;
import java.util.List;

import app.analytics.Analytics;

import selection.SelectorType;

import kotlin.collections.CollectionsKt;

import ralnodor.stickersforwhatsapp.R;

public final class CrophandView extends SubsamplingScaleImageView implements View.OnTouchListener {
    /**
     * Narrow dashed stroke in strokeColor, drawn over strokePaintWide so the wider highlight shows
     * as an outline on both sides.
     */
    private final Paint strokePaint;
    private final Paint strokePaintWide;
    /**
     * Fills the magnifier circle. Its BitmapShader over the offscreen buffer is attached in
     * onReady; until then getShader returns null and onDraw skips the magnifier.
     */
    private final Paint shaderPaint;
    private final Paint shadowPaint;
    private final Paint ringPaint;
    /**
     * Reused on each frame for the freehand line in view coordinates, and reset before it is
     * rebuilt.
     */
    private final Path freehandPath;
    @Nullable
    private List<PointF> freehandPoints;
    @NonNull
    private PointF touchViewPoint;
    private final PointF currentViewPoint;
    @NonNull
    private PointF previousViewPoint;
    /**
     * Press position in view coordinates. clearSelection sets it to null, which stops onDraw from
     * drawing a shape.
     */
    private PointF downPoint;
    /**
     * Latest accepted finger position in view coordinates: the moving corner for shapes, and the
     * last sampled point for freehand.
     */
    private PointF lastPoint;
    public CropFinishedListener drawFinishedListener;
    @NonNull
    private SelectorType selectorType;
    /**
     * Set on the single-finger move that creates freehandPoints; onTouchEvent checks it together
     * with freehandPoints.
     */
    private boolean hasMoved;

    private DashPathEffect dashEffect;
    /**
     * Set by setPath, painted by the next onDraw and then cleared.
     */
    public Path pendingPath;

    public final void setDecoder(BitmapRegionDecoder decoder) {
    }

    public final void setOnDrawFinishedListener(@Nullable CropFinishedListener drawFinishedListener) {
        this.drawFinishedListener = drawFinishedListener;
    }

    public final void setSelectorType(@NonNull SelectorType selectorType) {
        this.selectorType = selectorType;
    }

    /**
     * Builds the circle or square outline spanned by the press point and the latest point. It uses
     * source coordinates for the listener and view coordinates for drawing, and any other selector
     * type gives an empty path. Both downPoint and lastPoint must be set. The corners are sorted
     * so that left < right and top < bottom: a press at (100, 50) dragged to (40, 80) takes the
     * third branch and gives RectF(40, 50, 100, 80).
     */
    private final Path buildSelectionPath(SelectorType variant, boolean convertToSourceCoords) {
        Path selectionPath = new Path();
        // Copies are passed in, so the stored points are never changed by the conversion.
        PointF start = convertToSourceCoords
                ? viewToSourceCoord(new PointF(downPoint.x, downPoint.y))
                : new PointF(downPoint.x, downPoint.y);
        PointF end = convertToSourceCoords
                ? viewToSourceCoord(new PointF(lastPoint.x, lastPoint.y))
                : new PointF(lastPoint.x, lastPoint.y);
        RectF rect;
        if (start.x < end.x && start.y < end.y) {
            rect = new RectF(start.x, start.y, end.x, end.y);
        } else if (start.x < end.x && start.y > end.y) {
            rect = new RectF(start.x, end.y, end.x, start.y);
        } else if (start.x > end.x && start.y < end.y) {
            rect = new RectF(end.x, start.y, start.x, end.y);
        } else {
            rect = new RectF(end.x, end.y, start.x, start.y);
        }
        if (variant == SelectorType.Circle) {
            selectionPath.addOval(rect, Path.Direction.CW);
        }
        if (variant == SelectorType.Square) {
            selectionPath.addRect(rect, Path.Direction.CW);
        }
        return selectionPath;
    }

    /**
     * Records one touch event. It returns true once the image is ready, and false before that so
     * that onTouchEvent hands the event to the base class.
     */
    private final boolean handleTouch(MotionEvent event) {
        int action = event.getActionMasked();
        if (!this.isReady()) return false;
        if (action == MotionEvent.ACTION_DOWN) {
            this.downPoint = new PointF(event.getX(), event.getY());
            this.lastPoint = new PointF(event.getX(), event.getY());
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // sourcePoint is the value stored; converting it back fills touchViewPoint, which sets
            // the magnifier centre.
            PointF sourcePoint = this.viewToSourceCoord(event.getX(), event.getY());
            this.sourceToViewCoord(sourcePoint.x, sourcePoint.y, this.touchViewPoint);
            // The press point in source coordinates becomes the first stored point when the list
            // is created.
            PointF downImage = this.downPoint != null
                    ? new PointF(this.viewToSourceCoord(this.downPoint).x, this.viewToSourceCoord(this.downPoint).y)
                    : null;
            if (this.downPoint != null) {
                // Sampling gap in view pixels, computed as strokeScale * 2 / scale. With
                // strokeScale 8 (480 dpi / 60) and scale 2, a point is kept only after a move of 8
                // px in x or y; at scale 0.5 the gap grows to 32 px.
                float minPointDistance = strokeScale * 2 / this.getScale();

                float lastEventX = lastPoint.x;
                float lastEventY = lastPoint.y;
                float eventX = event.getX();
                float eventY = event.getY();

                float moveX = Math.abs(eventX - lastEventX);
                float moveY = Math.abs(eventY - lastEventY);

                int pointerCount = event.getPointerCount();
                // Moves with more than one finger add nothing to the selection.
                if (pointerCount == 1) {
                    if (this.freehandPoints == null) {
                        this.freehandPoints = new ArrayList<>();
                        this.freehandPoints.add(downImage);
                    }
                    this.hasMoved = true;
                    if (this.selectorType == SelectorType.Freehand) {
                        // For freehand, lastPoint moves only when a point is accepted, so the gap
                        // is measured from the last kept point and not from the previous event.
                        if (moveX >= minPointDistance || moveY >= minPointDistance) {
                            this.freehandPoints.add(sourcePoint);
                            lastPoint.x = event.getX();
                            lastPoint.y = event.getY();
                        }
                    } else {
                        // For shapes, lastPoint follows every move so the outline tracks the
                        // finger. Points are still collected, because ACTION_UP reports only while
                        // freehandPoints is non-null.
                        if (moveX >= minPointDistance || moveY >= minPointDistance) {
                            this.freehandPoints.add(sourcePoint);
                        }
                        lastPoint.x = event.getX();
                        lastPoint.y = event.getY();
                    }
                }
                this.invalidate();
            }
        }
        // Reports only if a listener is set and the finger has moved, since freehandPoints is
        // created on the first move.
        if (action == MotionEvent.ACTION_UP) {
            CropFinishedListener finishedListener = drawFinishedListener;
            if (finishedListener != null && freehandPoints != null) {
                if (selectorType == SelectorType.Freehand) {
                    // Uses the same midpoint smoothing as onDraw, but on source points: each
                    // stored point acts as a control point, and the curve passes through the
                    // midpoints. For A(0,0), B(10,0) and C(20,10), it goes moveTo A, a curve to
                    // (5,0), a curve via B to (15,5), then a final segment ending at C.
                    Path sourcePath = new Path();
                    sourcePath.reset();
                    PointF previous = freehandPoints.get(0);
                    sourcePath.moveTo(previous.x, previous.y);
                    PointF point;
                    int size = freehandPoints.size();
                    for (int i = 1; i < size; i ++) {
                        point = freehandPoints.get(i);
                        sourcePath.quadTo(previous.x, previous.y, (previous.x + point.x)/2f, (previous.y + point.y)/2f);
                        previous = point;
                    }
                    PointF last = CollectionsKt.last(freehandPoints);
                    sourcePath.quadTo((previous.x + last.x)/2f, (previous.y + last.y)/2f, last.x, last.y);
                    finishedListener.onDrawFinished(sourcePath, true);

                } else {
                    // A shape must span at least 5 * strokeScale view pixels in x or y, for
                    // example 40 px when strokeScale is 8. A smaller drag clears the selection
                    // instead of being reported.
                    boolean canDraw = (Math.abs(downPoint.x - lastPoint.x) >= 5F * this.strokeScale) ||
                            (Math.abs(downPoint.y - lastPoint.y) >= 5F * this.strokeScale);
                    if (canDraw) {
                        // Passing true converts the corners to source coordinates before the
                        // outline is built.
                        finishedListener.onDrawFinished(buildSelectionPath(this.selectorType, true), true);
                    } else {
                        clearSelection();
                    }
                }
            }
        }
        // Redraws after every event, even a press that changes nothing else.
        this.invalidate();
        return true;
    }

    /**
     * Drops the points and the press position so onDraw has nothing to draw; lastPoint and
     * hasMoved keep their values.
     */
    public final void clearSelection() {
        this.freehandPoints = null;
        this.downPoint = null;
        this.invalidate();
    }

    @NonNull
    public final SelectorType getSelectorType() {
        return this.selectorType;
    }

    /**
     * Draws the image first and the selection on top. Freehand needs at least two stored points.
     * The path is rebuilt from source coordinates on each frame, so it stays on the same image
     * content while zooming or panning.
     */
    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (this.isReady()) {
            if (this.selectorType == SelectorType.Freehand) {
                if (this.freehandPoints != null && freehandPoints.size() >= 2) {
                    freehandPath.reset();
                    PointF start = freehandPoints.get(0);
                    this.sourceToViewCoord(start.x, start.y, previousViewPoint);
                    freehandPath.moveTo(previousViewPoint.x, previousViewPoint.y);
                    int size = freehandPoints.size();
                    for (int i = 1; i < size; i ++) {
                        PointF point = this.freehandPoints.get(i);
                        this.sourceToViewCoord(point.x, point.y, this.currentViewPoint);

                        // Each stored point is a control point, and each segment ends at the
                        // midpoint to the next point. Unlike the path sent on release, no closing
                        // segment to the final point is added.
                        freehandPath.quadTo(previousViewPoint.x, previousViewPoint.y,
                                (previousViewPoint.x + currentViewPoint.x)/2,
                                (previousViewPoint.y + currentViewPoint.y)/2
                        );
                        // previousViewPoint and currentViewPoint are reused fields, so no PointF
                        // is allocated for each point.
                        this.previousViewPoint.set(this.currentViewPoint);
                    }

                    // The wide highlight is drawn first and the narrow dashed line on top of it.
                    canvas.drawPath(this.freehandPath, strokePaintWide);
                    canvas.drawPath(this.freehandPath, strokePaint);

                    // The magnifier appears only in freehand mode, on whichever side onTouchEvent
                    // chose.
                    if(this.magnifyLeft || magnifyRight) {
                        // Render the image and path into the buffer that backs the magnifier shader.
                        if ((bufferCanvas) != null) {
                            // bufferCanvas draws into the bitmap behind the shader, so the
                            // magnifier shows the image and the line as of this frame.
                            super.onDraw(bufferCanvas);
                            bufferCanvas.drawPath(freehandPath, strokePaintWide);
                            bufferCanvas.drawPath(freehandPath, strokePaint);
                        }
                        if (this.magnifyLeft) {
                            final Shader shader = shaderPaint.getShader();
                            if(shader != null){
                                // Scaling about the touch point keeps that point fixed. The
                                // translation then moves it to the magnifier centre, radius +
                                // border + offset = 145 px with the defaults, so the circle shows
                                // the touched spot enlarged 1.5 times.
                                shaderMatrix.reset();
                                shaderMatrix.postScale(magnifierScale, magnifierScale, touchViewPoint.x, touchViewPoint.y);
                                shaderMatrix.postTranslate(
                                        -((touchViewPoint.x - magnifierRadius - magnifierBorder - magnifierOffset)),
                                        -(touchViewPoint.y - magnifierRadius - magnifierBorder - magnifierOffset)
                                );
                                shader.setLocalMatrix(shaderMatrix);

                                // Drawn in this order: a translucent shadow disc of radius 130,
                                // the magnified image of radius 120, then a black disc of radius
                                // 12 under a white disc of radius 10 that marks the touched point
                                // at the centre.
                                canvas.drawCircle(
                                        (magnifierRadius + magnifierBorder + magnifierOffset),
                                        (magnifierRadius + magnifierBorder + magnifierOffset),
                                        (magnifierRadius + magnifierBorder),
                                        shadowPaint
                                );

                                canvas.drawCircle(
                                        (magnifierRadius + magnifierBorder + magnifierOffset),
                                        (magnifierBorder + magnifierRadius + magnifierOffset),
                                        magnifierRadius,
                                        shaderPaint
                                );
                                {
                                    final Paint paint = ringPaint;
                                    paint.setColor(Color.BLACK);
                                    canvas.drawCircle(
                                            (magnifierRadius + magnifierBorder + magnifierOffset),
                                            (magnifierRadius + magnifierBorder + magnifierOffset),
                                            (magnifierBorder * 1.2f),
                                            paint
                                    );
                                }
                                {
                                    final Paint paint = ringPaint;
                                    paint.setColor(Color.WHITE);
                                    canvas.drawCircle(
                                            (magnifierRadius + magnifierBorder + magnifierOffset),
                                            (magnifierRadius + magnifierBorder + magnifierOffset),
                                            magnifierBorder,
                                            paint
                                    );
                                }
                            }
                        }
                        if (this.magnifyRight) {
                            final Shader shader = shaderPaint.getShader();
                            if(shader != null){
                                shaderMatrix.reset();
                                shaderMatrix.postScale(magnifierScale, magnifierScale, touchViewPoint.x, touchViewPoint.y);
                                // Mirror of the left case: the translation puts the touch point at
                                // x = width - 145, which is the centre of the circle drawn near
                                // the right edge.
                                shaderMatrix.postTranslate(
                                        getWidth() - (touchViewPoint.x + magnifierRadius + magnifierBorder + magnifierOffset),
                                        -(touchViewPoint.y - magnifierRadius - magnifierBorder - magnifierOffset)
                                );
                                shader.setLocalMatrix(shaderMatrix);

                                canvas.drawCircle(
                                        (getWidth() - magnifierRadius - magnifierBorder - magnifierOffset),
                                        (magnifierRadius + magnifierBorder + magnifierOffset),
                                        (magnifierRadius + magnifierBorder),
                                        shadowPaint
                                );

                                canvas.drawCircle(
                                        (getWidth() - magnifierRadius - magnifierBorder - magnifierOffset),
                                        (magnifierBorder + magnifierRadius + magnifierOffset),
                                        magnifierRadius,
                                        shaderPaint
                                );
                                {
                                    final Paint paint = ringPaint;
                                    paint.setColor(Color.BLACK);
                                    canvas.drawCircle(
                                            (getWidth() - magnifierRadius - magnifierBorder - magnifierOffset),
                                            (magnifierRadius + magnifierBorder + magnifierOffset),
                                            (magnifierBorder * 1.2f),
                                            paint
                                    );
                                }
                                {
                                    final Paint paint = ringPaint;
                                    paint.setColor(Color.WHITE);
                                    canvas.drawCircle(
                                            (getWidth() - magnifierRadius - magnifierBorder - magnifierOffset),
                                            (magnifierRadius + magnifierBorder + magnifierOffset),
                                            magnifierBorder,
                                            paint
                                    );
                                }
                            }
                        }
                    }
                }

            } else if (this.downPoint != null && this.lastPoint != null) {
                // View coordinates, because this canvas draws in view space; the
                // listener on ACTION_UP receives source coordinates instead.
                Path shapePath = buildSelectionPath(selectorType, false);
                canvas.drawPath(shapePath, strokePaintWide);
                canvas.drawPath(shapePath, strokePaint);
            }
        }
        // A path given to setPath is closed and painted once as a fill in the app background
        // colour at alpha 50.
        if (pendingPath != null) {
            Path newpath = new Path();
            if (freehandPoints != null) {
                for (int i = 0; i < freehandPoints.size(); i++) {
                    newpath.lineTo(freehandPoints.get(i).x, freehandPoints.get(i).y);
                    Analytics.log("123s23wwe23zz-" + i);
                }
            }
            // close() acts on the same Path object that was passed to setPath, so the caller's
            // path is closed as well.
            pendingPath.close();
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(getResources().getColor(R.color.appBg));
            paint.setAlpha(50);

            canvas.drawPath(pendingPath, paint);
            // Cleared after one draw, so the fill is gone on the next redraw unless setPath is
            // called again.
            pendingPath = null;
        }
    }

    /**
     * Runs when the base class reports the image ready, and needs a laid-out view, because
     * Bitmap.createBitmap throws for a width or height of zero. The ARGB_8888 buffer takes four
     * bytes per view pixel, about 8.3 MB for 1080 x 1920. CLAMP repeats the edge pixels when the
     * magnified area reaches past the buffer.
     */
    @Override
    public void onReady() {
        super.onReady();
        Bitmap buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(buffer);
        BitmapShader bitmapShader = new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapShader.setLocalMatrix(shaderMatrix);
        shaderPaint.setShader(bitmapShader);
    }

    /**
     * Registered on the view itself in the constructor. When this returns false, the standard
     * dispatch calls onTouchEvent a second time for the same event.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return this.onTouchEvent(event);
    }

    /**
     * Set to 10; it sets the magnifier border, the inset and the dash length.
     */
    private final int defaultSize;
    /**
     * Which side shows the magnifier. onTouchEvent sets these, and clears both when more than one
     * finger is down.
     */
    private boolean magnifyLeft, magnifyRight;
    /**
     * Shared by onReady and onDraw; onDraw resets it before each magnifier draw.
     */
    private Matrix shaderMatrix;
    private Canvas bufferCanvas;
    /**
     * densityDpi / 60, truncated to an int: 8 at 480 dpi and 2 at 160 dpi.
     */
    private int strokeScale;
    private int strokeColor;
    private float magnifierScale;
    private float magnifierRadius;
    private float magnifierBorder;
    private float magnifierInset;
    private float magnifierOffset;
    /**
     * Size of the square zones in the top corners that move the magnifier: (15 + 10 + 120) * 2 =
     * 290 px.
     */
    private float edgeThreshold;
    private int highlightColor;

    /**
     * Sets the defaults and configures the paints; the selection starts in freehand mode.
     */
    public CrophandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        defaultSize = 10;
        selectorType = SelectorType.Freehand;
        strokePaint = new Paint();
        strokePaintWide = new Paint();
        shaderPaint = new Paint();
        shadowPaint = new Paint();
        ringPaint = new Paint();
        freehandPath = new Path();
        touchViewPoint = new PointF();
        currentViewPoint = new PointF();
        previousViewPoint = new PointF();

        magnifierScale = 1.5f;
        magnifierRadius = 120f;
        magnifierBorder = (float)defaultSize;
        magnifierInset = (float)defaultSize;
        magnifierOffset = 15f;
        edgeThreshold = (15f + (float)defaultSize + 120F) * 2F;

        setOnTouchListener(this);

        strokeScale = (int)(getResources().getDisplayMetrics().densityDpi / (float)(10 * 6));
        magnifierScale = 1.5f;
        edgeThreshold = (magnifierOffset + magnifierBorder + magnifierRadius) * 2f;
        shaderMatrix = new Matrix();

        strokePaint.setStyle(Paint.Style.STROKE);
        // Dashes of 10 px with gaps of 6 px, since 10 * 6 / 10 uses integer math.
        dashEffect = new DashPathEffect(new float[] {(float)(defaultSize), (float)(defaultSize * 6 / 10)}, 0f);
        strokeColor = ContextCompat.getColor(context, R.color.gray_810);
        highlightColor = ContextCompat.getColor(context, R.color.grayish_blue);

        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(strokeScale);
        strokePaint.setColor(strokeColor);
        strokePaint.setPathEffect(dashEffect);

        strokePaintWide.setAntiAlias(true);
        strokePaintWide.setStyle(Paint.Style.STROKE);
        strokePaintWide.setStrokeCap(Paint.Cap.ROUND);
        // 1.4 times the narrow width, for example 11.2 px against 8 px, so the highlight shows
        // along both sides of the dashed line.
        strokePaintWide.setStrokeWidth(strokeScale * 1.4F);
        strokePaintWide.setColor(highlightColor);
        strokePaintWide.setPathEffect(dashEffect);

        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAlpha(50);

        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.FILL);
        ringPaint.setColor(ContextCompat.getColor(context, R.color.gray_810));
        shaderPaint.setAntiAlias(true);
    }

    /**
     * Picks the magnifier side, then passes single-finger events to handleTouch. When handleTouch
     * takes an event, the && short-circuit skips super.onTouchEvent, so one finger draws instead
     * of panning. Before the image is ready, or with several fingers, the base class handles pan
     * and zoom.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Passes the event straight to the base class while a point list exists and no move has
        // been recorded.
        if (this.freehandPoints != null && !hasMoved) {
            return super.onTouchEvent(event);
        }

        boolean singlePointer = event.getPointerCount() == 1;
        boolean handled = false;
        boolean result = false;
        if (singlePointer) {
            // Show the magnifier on the side opposite to the corner being touched.
            if (event.getX() <= edgeThreshold && event.getY() <= edgeThreshold) {
                this.magnifyLeft = false;
                this.magnifyRight = true;
            } else if (event.getX() >= getWidth() - edgeThreshold && event.getY() <= edgeThreshold) {
                this.magnifyRight = false;
                this.magnifyLeft = true;
            } else if(!magnifyLeft && !magnifyRight) {
                // Reached only when neither side is set and the touch is outside both corners.
                // Otherwise the current side is kept, so the magnifier does not jump between
                // sides.
                magnifyRight = false;
                magnifyLeft = true;
            }
            handled = this.handleTouch(event);
        }
        else {
            // Two or more fingers hide the magnifier.
            this.magnifyLeft = false;
            this.magnifyRight = false;
        }

        if (!handled && !super.onTouchEvent(event)) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        super.setOnClickListener(listener);
    }
    /**
     * Stores the path for a single translucent fill on the next onDraw.
     */
    public void setPath(Path path) {
        this.pendingPath = path;
        invalidate();
    }
}
