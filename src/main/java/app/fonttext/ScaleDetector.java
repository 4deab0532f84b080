package app.fonttext;

import android.view.MotionEvent;
import android.view.View;

/**
 * Two-finger gestures for DragTouchListener: the focus (the fingers' mid-point), the vector between
 * the first two fingers and the scale factor since the last event the listener accepted. The
 * listener's onScale returns false to keep measuring from the same earlier event.
 */
public class ScaleDetector {
    private final ScaleGestureListener listener;
    private final RotationTracker currentSpan = new RotationTracker();
    private float focusX;
    private float focusY;
    private float previousLength;
    private float currentLength;
    private boolean inProgress;

    public ScaleDetector(ScaleGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // A finger coming or going changes the pair, so the gesture starts again.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            if (inProgress) {
                listener.onScaleEnd(view, this);
                inProgress = false;
            }
        }
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            return false;
        }
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        focusX = (x0 + x1) / 2f;
        focusY = (y0 + y1) / 2f;
        currentSpan.set(x1 - x0, y1 - y0);
        currentLength = currentSpan.length();
        if (!inProgress) {
            previousLength = currentLength;
            inProgress = listener.onScaleBegin(view, this);
        } else if (listener.onScale(view, this)) {
            previousLength = currentLength;
        }
        return true;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public float getScaleFactor() {
        return previousLength > 0f ? currentLength / previousLength : 1f;
    }

    public RotationTracker getCurrentSpanVector() {
        return currentSpan;
    }

    public static class ScaleGestureListener {
        public boolean onScaleBegin(View view, ScaleDetector detector) {
            return true;
        }

        public boolean onScale(View view, ScaleDetector detector) {
            return false;
        }

        public void onScaleEnd(View view, ScaleDetector detector) {
        }
    }
}
