/*
 * Holds final, typed references to the ten views of a crop layout so that callers can use them
 * without lookups. A subclass passes every view to the constructor, which first initialises
 * ViewDataBinding with the component, root and observed-field count.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import ralnodor.stickersforwhatsapp.customimageview.pack.CustomCropView;

public abstract class CropViewBindingBase extends ViewDataBinding {
  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ConstraintLayout bottomLayout;

  /**
   * Holds the custom crop widget; the subclass fills it from slot 3, the view with id
   * custom_crop_view.
   */
  @NonNull
  public final CustomCropView cropView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView doneText;

  @NonNull
  public final TextView cancelText;

  /**
   * Parameters come in this fixed order and the subclass maps slots onto it; for example, nameText
   * comes from slot 2, id restore_title_text.
   */
  protected CropViewBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView nameText, TextView countText, ImageView previewImage, TextView subtitleText,
      ImageView coverImage, ConstraintLayout bottomLayout, CustomCropView cropView, Toolbar toolbar,
      TextView doneText, TextView cancelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameText = nameText;
    this.countText = countText;
    this.previewImage = previewImage;
    this.subtitleText = subtitleText;
    this.coverImage = coverImage;
    this.bottomLayout = bottomLayout;
    this.cropView = cropView;
    this.toolbar = toolbar;
    this.doneText = doneText;
    this.cancelText = cancelText;
  }
}
