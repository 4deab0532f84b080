/*
 * Holds typed references to four views of one inflated layout, which a subclass constructor
 * supplies. Every field is final and is assigned once, after ViewDataBinding has stored the
 * binding component, root and observed-field count.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for the own-packs tab: the pack list, and the icon, text and button of its empty state.
 */
public abstract class ResultListBinding extends ViewDataBinding {
  @NonNull
  public final TextView createStickerPackBtnCreate;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView titleText;

  /**
   * _localFieldCount goes straight to ViewDataBinding. A subclass that observes nothing passes 0.
   */
  protected ResultListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView createStickerPackBtnCreate, ImageView iconImage, RecyclerView listView,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.createStickerPackBtnCreate = createStickerPackBtnCreate;
    this.iconImage = iconImage;
    this.listView = listView;
    this.titleText = titleText;
  }
}
