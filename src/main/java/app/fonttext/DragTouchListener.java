/*
 * Turns touches on a view into dragging, pinch scaling and two-finger rotation, and forwards taps
 * and long presses. Each event goes first to a ScaleDetector, whose listener builds a
 * TransformState and applies it through applyTransform. It then goes to a GestureDetector that
 * feeds the Callback, and last to the drag switch, which moves the view by the finger's offset
 * from its down point. A separate target view is shown while a drag is active and hidden when it
 * ends, and a DragListener hears start and end through the touched view's TouchTag. Pivot,
 * translation, scale and rotation are read back from the view itself, so the view holds the
 * transform state.
 */
package app.fonttext;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class DragTouchListener implements View.OnTouchListener {
    private boolean rotationEnabled = true;
    private boolean dragEnabled = true;
    private boolean scalingEnabled = true;
    private float minScale = 0.5f;
    private float maxScale = 10;
    /**
     * A value of -1 means no pointer is tracked; ACTION_UP and ACTION_CANCEL put it back to -1.
     */
    private int activePointerId = -1;
    private ScaleDetector scaleDetector;
    private float downX;
    private float downY;
    private View targetView;
    private RelativeLayout parentLayout;
    private boolean interceptTouch;

    private ImageView imageView;
    private float rawDownX;
    private float rawDownY;
    private Rect bounds;
    /**
     * This buffer is reused for the screen position written by getLocationOnScreen.
     */
    private int[] location = new int[2];
    private DragListener dragListener;
    private final GestureDetector gestureDetector;
    private Callback callback;

    public DragTouchListener(View targetView, RelativeLayout parentLayout, ImageView imageView, boolean interceptTouch, DragListener dragListener) {
        this.interceptTouch = interceptTouch;
        scaleDetector = new ScaleDetector(new ScaleRotateListener());
        gestureDetector = new GestureDetector(new GestureListener());

        this.targetView = targetView;
        this.parentLayout = parentLayout;
        this.imageView = imageView;
        this.dragListener = dragListener;
        if (targetView != null) {
            // The first rect comes from the target's layout position; isPointInside later
            // overwrites it with screen coordinates.
            this.bounds = new Rect(targetView.getLeft(), targetView.getTop(), targetView.getRight(), targetView.getBottom());
        } else {
            this.bounds = new Rect(0, 0, 0, 0);
        }
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        // Both detectors see every event before the enabled check, so pinch, tap and long press
        // still work while dragging is turned off.
        scaleDetector.onTouchEvent(view, event);

        gestureDetector.onTouchEvent(event);
        if (!dragEnabled) {
            // Disabled dragging still returns true, so the view keeps receiving the rest of the
            // gesture.
            return true;
        }

        int action = event.getAction();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getActionMasked() & action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();

                rawDownX = event.getRawX();
                rawDownY = event.getRawY();


                // The first finger down becomes the pointer whose movement drags the view.
                activePointerId = event.getPointerId(0);

                if (this.targetView != null) {
                    this.targetView.setVisibility(View.VISIBLE);
                }
                // Need to bring view to front!
                view.bringToFront();
                notifyListener(view, true);
                break;
            case MotionEvent.ACTION_MOVE:
                // This returns -1 when the tracked pointer is absent from the event, and the move
                // is then skipped.
                int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex != -1) {
                    float currentX = event.getX(pointerIndex);
                    float currentY = event.getY(pointerIndex);
                    // only move if the scale detector isn't processing a gesture
                    if (!scaleDetector.isInProgress()) {
                        // getX is in the view's own coordinates, which shift with its translation,
                        // so the offset from the fixed down point is the movement not yet applied.
                        translateView(view, currentX - downX, currentY - downY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                activePointerId = -1;

                if (this.targetView != null) {
                    isPointInside(this.targetView, x, y);
                }
                if (this.targetView != null) {
                    // The target view made visible at touch-down is hidden again once the finger
                    // lifts.
                    this.targetView.setVisibility(View.GONE);
                }
                notifyListener(view, false);

                break;
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // This pulls the index of the lifted finger out of the action bits.
                int upPointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int pointerId = event.getPointerId(upPointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    int newPointerIndex = upPointerIndex == 0 ? 1 : 0;
                    // Moving the down point to the remaining finger stops the next move from
                    // jumping by the distance between the two fingers.
                    downX = event.getX(newPointerIndex);
                    downY = event.getY(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                break;
        }
        return true;
    }

    /**
     * One wrap brings an angle into -180..180, so 190 becomes -170 and -200 becomes 160; it only
     * covers inputs within ±540.
     */
    private static float normalizeAngle(float angle) {
        if (angle > 180) {
            angle -= 360;
        } else if (angle < -180) {
            angle += 360;
        }
        return angle;
    }

    /**
     * mapVectors applies the view's scale and rotation but not its translation, which turns a
     * local delta into a parent delta. At scale 2, a 10 px finger move shifts translation by 20.
     */
    private static void translateView(View view, float dx, float dy) {
        float[] deltaVector = {dx, dy};
        view.getMatrix().mapVectors(deltaVector);
        view.setTranslationX(view.getTranslationX() + deltaVector[0]);
        view.setTranslationY(view.getTranslationY() + deltaVector[1]);
    }

    /**
     * Changing the pivot moves where a scaled or rotated view lands, so the shift of the local
     * origin is measured before and after and taken off the translation. Example: at scale 2,
     * moving the pivot from 0 to 50 moves the origin from 0 to 50-2*50 = -50, so translation grows
     * by 50 and the view stays put.
     */
    private static void setPivotKeepPosition(View view, float pivotX, float pivotY) {
        if (view.getPivotX() == pivotX && view.getPivotY() == pivotY) {
            return;
        }
        // calculate the initial position of the current pivot
        float[] prevPoint = {0f, 0f};
        view.getMatrix().mapPoints(prevPoint);
        // update the pivot values
        view.setPivotX(pivotX);
        view.setPivotY(pivotY);
        // calculate the new position of the pivot
        float[] currPoint = {0f, 0f};
        view.getMatrix().mapPoints(currPoint);
        // offset of the pivot caused by the change
        float offsetX = currPoint[0] - prevPoint[0];
        float offsetY = currPoint[1] - prevPoint[1];
        // reposition the view to the previous pivot point
        view.setTranslationX(view.getTranslationX() - offsetX);
        view.setTranslationY(view.getTranslationY() - offsetY);
    }

    /**
     * Only views tagged with a TouchTag reach the DragListener; other views are dragged without
     * notice.
     */
    private void notifyListener(View view, boolean dragStart) {
        Object tag = view.getTag();
        if (dragListener != null && tag != null && tag instanceof TouchTag) {
            if (dragStart) {
                dragListener.onDragStart((TouchTag) view.getTag());
            } else {
                dragListener.onDragEnd((TouchTag) view.getTag());
            }
        }
    }

    /**
     * getDrawingRect gives local bounds, and the screen offset turns them into screen coordinates
     * that can be compared with raw touch points.
     */
    private boolean isPointInside(View image, int x, int y) {
        image.getDrawingRect(bounds);
        image.getLocationOnScreen(location);
        bounds.offset(location[0], location[1]);
        return bounds.contains(x, y);
    }

    /**
     * The pivot is set first so the scale and rotation that follow turn around the gesture focus.
     * Scale is read from scaleX and written to both axes; at 8 with factor 1.5, the result 12 is
     * clamped to maxScale 10.
     */
    private static void applyTransform(View view, TransformState state) {
        setPivotKeepPosition(view, state.pivotX, state.pivotY);
        translateView(view, state.deltaX, state.deltaY);
        // apply the scale factor to the current scale and check bounds
        float scale = view.getScaleX() * state.scaleFactor;
        scale = Math.max(state.minScale, Math.min(state.maxScale, scale));

        // update the newly calculated scale value to the view
        view.setScaleX(scale);
        view.setScaleY(scale);

        view.setRotation(normalizeAngle(view.getRotation() + state.rotationDelta));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Saves the focus and span vector when a two-finger gesture begins, then applies each update
     * relative to them.
     */
    private class ScaleRotateListener extends ScaleDetector.ScaleGestureListener {
        private float focusX;
        private float focusY;
        private RotationTracker rotationTracker = new RotationTracker();

        @Override
        public boolean onScaleBegin(View view, ScaleDetector detector) {
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            rotationTracker.set(detector.getCurrentSpanVector());
            return interceptTouch;
        }

        @Override
        public boolean onScale(View view, ScaleDetector detector) {
            TransformState state = new TransformState();
            // Disabled features fall back to identity values: factor 1, rotation 0 and zero shift.
            state.scaleFactor = scalingEnabled ? detector.getScaleFactor() : 1f;
            state.rotationDelta = rotationEnabled ? RotationTracker.getAngle(rotationTracker, detector.getCurrentSpanVector()) : 0f;
            // The shift is measured from the focus saved in onScaleBegin, which also serves as the
            // pivot.
            state.deltaX = dragEnabled ? detector.getFocusX() - focusX : 0f;
            state.deltaY = dragEnabled ? detector.getFocusY() - focusY : 0f;
            state.pivotX = focusX;
            state.pivotY = focusY;
            state.minScale = minScale;
            state.maxScale = maxScale;

            applyTransform(view, state);

            return !interceptTouch;
        }
    }

    /**
     * Carries one gesture update from onScale to applyTransform.
     */
    private class TransformState {
        float deltaX;
        float deltaY;
        float scaleFactor;
        float rotationDelta;
        float pivotX;
        float pivotY;
        float minScale;
        float maxScale;
    }

    public interface Callback {
        void onSingleTap();
        void onLongPress();
    }


    /**
     * Forwards single taps and long presses to the Callback when one is set, and reports taps as
     * handled.
     */
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (callback != null) {
                callback.onSingleTap();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (callback != null) {
                callback.onLongPress();
            }
        }
    }
}
