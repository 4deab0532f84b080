/*
 * Holds typed, final references to three views of one inflated layout: a list, a linear container
 * and a text view. A subclass constructor passes them in after ViewDataBinding has stored the
 * component, root and count of observed fields.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for the server-packs tab: the pack list, its loading placeholder and the retry text.
 */
public abstract class ShimmerListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout shimmerLayout;

  @NonNull
  public final TextView titleText;

  protected ShimmerListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, LinearLayout shimmerLayout, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.shimmerLayout = shimmerLayout;
    this.titleText = titleText;
  }
}
