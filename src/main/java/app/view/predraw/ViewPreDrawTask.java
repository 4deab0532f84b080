/*
 * Runs a one-time pre-draw callback for a view that is held only weakly. onPreDraw removes itself
 * from the view's tree observer before passing the view to onViewPreDraw. It returns false when
 * hasRef() reports no view or the observer is dead.
 */
package app.view.predraw;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import app.image.WeakViewHolder;

public abstract class ViewPreDrawTask extends WeakViewHolder implements ViewTreeObserver.OnPreDrawListener {

    public ViewPreDrawTask(@NonNull View ref) {
        super(new java.lang.ref.WeakReference<>(ref));
    }

    @Override
    public boolean onPreDraw() {
        if (!hasRef()) return false;
        ViewTreeObserver observer =  getWeakRef().get().getViewTreeObserver();
        if (observer != null && observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
            return onViewPreDraw(getWeakRef().get());
        }
        return false;
    }

    public abstract boolean onViewPreDraw(View ref);

}
