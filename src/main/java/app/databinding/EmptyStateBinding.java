/*
 * Base binding for a layout with a RelativeLayout root holding a RecyclerView, a ListView, a
 * LinearLayout container and a TextView. It only stores the five views it is given, and a subclass
 * must supply them after finding them in the inflated tree.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EmptyStateBinding extends ViewDataBinding {
  @NonNull
  public final ListView listView;

  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView emptyText;

  /**
   * _localFieldCount is passed through to the base class as the number of observed fields.
   */
  protected EmptyStateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListView listView, LinearLayout emptyContainer, RecyclerView recyclerView,
      RelativeLayout rootLayout, TextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.emptyContainer = emptyContainer;
    this.recyclerView = recyclerView;
    this.rootLayout = rootLayout;
    this.emptyText = emptyText;
  }
}
