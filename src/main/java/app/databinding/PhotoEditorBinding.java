/*
 * Holds a typed, non-null reference to each view of the add-text layout, set once by a subclass
 * through the protected constructor. The banner is a nested BannerAdBinding, reached as
 * adView.maxAdView.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import ralnodor.stickersforwhatsapp.views.addtextactivity.image_utils.PhotoEditorView;

/**
 * Base for the add-text screen: the sticker canvas, its buttons, the toolbar and the included
 * banner.
 */
public abstract class PhotoEditorBinding extends ViewDataBinding {
  @NonNull
  public final BannerAdBinding adView;

  @NonNull
  public final TextView btnSave;

  /**
   * Held as PhotoEditorView itself, so its own methods need no cast.
   */
  @NonNull
  public final PhotoEditorView photoEditoView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAddText;

  @NonNull
  public final TextView tvMoveToAdjest;

  /**
   * btnSave, titleText, tvAddText and tvMoveToAdjest are all TextViews, so they must be passed in
   * parameter order; swapped ones still compile.
   */
  protected PhotoEditorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BannerAdBinding adView, TextView btnSave, PhotoEditorView photoEditoView, TextView titleText,
      Toolbar toolbar, TextView tvAddText, TextView tvMoveToAdjest) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.btnSave = btnSave;
    this.photoEditoView = photoEditoView;
    this.titleText = titleText;
    this.toolbar = toolbar;
    this.tvAddText = tvAddText;
    this.tvMoveToAdjest = tvMoveToAdjest;
  }
}
