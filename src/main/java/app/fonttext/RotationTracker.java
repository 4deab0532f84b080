package app.fonttext;

import android.graphics.PointF;

/** The vector between two fingers; its turn between two moments gives the rotation. */
public class RotationTracker extends PointF {

    /** Degrees from a to b, clockwise positive on screen (y grows down), as View rotation. */
    public static float getAngle(RotationTracker a, RotationTracker b) {
        return (float) Math.toDegrees(Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x));
    }
}
