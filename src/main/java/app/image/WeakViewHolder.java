/*
 * An abstract RequestListener that passes its view's WeakReference to its base holder.
 */
package app.image;

import android.view.View;

import java.lang.ref.WeakReference;

public abstract class WeakViewHolder extends weakref.WeakReferenceHolder implements RequestListener {

    public WeakViewHolder(WeakReference<View> view) {
        super(view);
    }
}
