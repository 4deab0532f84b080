/*
 * Holds a typed, non-null reference to each view of the crop layout, set once by a subclass
 * through the protected constructor. The crop view is held as CrophandView itself, so its own
 * methods need no cast. The banner appears twice: bannerAds is the nested binding that holds the
 * banner's views, and bannerContainer is a separate LinearLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import ralnodor.stickersforwhatsapp.customimageview.CrophandView;

/**
 * Base for the crop screen: the crop view, the mode buttons, skip, the auto-crop spinner, the
 * toolbar and the included banner.
 */
public abstract class CropScreenBindingBase extends ViewDataBinding {
  @NonNull
  public final Button skipButton;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final BannerAdBinding bannerAds;

  /**
   * A ConstraintLayout Guideline only positions the views constrained to it and draws nothing.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final CrophandView cropView;

  @NonNull
  public final LinearLayout bannerContainer;

  /**
   * A RelativeLayout container, so changing its visibility affects everything it holds at once.
   */
  @NonNull
  public final RelativeLayout autoCropProgress;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView autoCropButton;

  @NonNull
  public final TextView circleButton;

  @NonNull
  public final RelativeLayout cropContainer;

  @NonNull
  public final TextView manualButton;

  @NonNull
  public final TextView rectangleButton;

  /**
   * The arguments are stored in parameter order. The four TextView buttons and the two
   * RelativeLayouts share types, so passing them in swapped positions still compiles.
   */
  protected CropScreenBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      Button skipButton, ConstraintLayout rootLayout, BannerAdBinding bannerAds, Guideline guideline,
      CrophandView cropView, LinearLayout bannerContainer, RelativeLayout autoCropProgress,
      Toolbar toolbar, TextView autoCropButton, TextView circleButton, RelativeLayout cropContainer,
      TextView manualButton, TextView rectangleButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.skipButton = skipButton;
    this.rootLayout = rootLayout;
    this.bannerAds = bannerAds;
    this.guideline = guideline;
    this.cropView = cropView;
    this.bannerContainer = bannerContainer;
    this.autoCropProgress = autoCropProgress;
    this.toolbar = toolbar;
    this.autoCropButton = autoCropButton;
    this.circleButton = circleButton;
    this.cropContainer = cropContainer;
    this.manualButton = manualButton;
    this.rectangleButton = rectangleButton;
  }
}
