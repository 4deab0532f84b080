package weakref;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Holds a view without keeping it alive.
 */
public abstract class WeakReferenceHolder {
    private final WeakReference<View> weakRef;

    public WeakReferenceHolder(WeakReference<View> weakRef) {
        this.weakRef = weakRef;
    }

    public WeakReference<View> getWeakRef() {
        return weakRef;
    }

    /** Whether the view is still there. */
    public boolean hasRef() {
        return weakRef != null && weakRef.get() != null;
    }
}
