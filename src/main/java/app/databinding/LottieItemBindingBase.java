/*
 * Holds final references to nine views of a layout that combines a Lottie animation with text, an
 * image and row containers. A subclass passes each view to the constructor, which initialises
 * ViewDataBinding first and then stores them.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class LottieItemBindingBase extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final TextView messageText;

  /**
   * The subclass passes the root, slot 0, here, so this field is the layout's top view.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout firstRow;

  @NonNull
  public final LinearLayout secondRow;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final LinearLayout footerRow;

  @NonNull
  public final TextView hintText;

  /**
   * The parameter order is fixed and the subclass maps slots onto it; for example,
   * loadingAnimation comes from slot 8, id animation_view.
   */
  protected LottieItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView loadingAnimation, TextView messageText, ConstraintLayout contentLayout,
      LinearLayout firstRow, LinearLayout secondRow, ImageView iconImage, TextView captionText,
      LinearLayout footerRow, TextView hintText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingAnimation = loadingAnimation;
    this.messageText = messageText;
    this.contentLayout = contentLayout;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.iconImage = iconImage;
    this.captionText = captionText;
    this.footerRow = footerRow;
    this.hintText = hintText;
  }
}
