/*
 * Holds final references to the ten parts of an editor layout: nine views and one included
 * banner-ads binding. A subclass constructor sets each one once, after ViewDataBinding has been
 * initialised with the component, root and observed-field count.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class EditorBindingBase extends ViewDataBinding {
  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final LinearLayout buttonBar;

  @NonNull
  public final ConstraintLayout adsContainer;

  @NonNull
  public final ImageView closeImage;

  /**
   * A nested binding, not a view; the subclass registers it as its one observed field.
   */
  @NonNull
  public final BannerAdBinding bannerAds;

  @NonNull
  public final RelativeLayout sideMenu;

  @NonNull
  public final LinearLayout actionBar;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView titleText;

  /**
   * The parameter order is fixed and the subclass maps slots onto it; for example, backgroundImage
   * comes from slot 5, id gif_background_image.
   */
  protected EditorBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backgroundImage, LinearLayout buttonBar, ConstraintLayout adsContainer,
      ImageView closeImage, BannerAdBinding bannerAds, RelativeLayout sideMenu,
      LinearLayout actionBar, SeekBar seekBar, Toolbar toolbar, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundImage = backgroundImage;
    this.buttonBar = buttonBar;
    this.adsContainer = adsContainer;
    this.closeImage = closeImage;
    this.bannerAds = bannerAds;
    this.sideMenu = sideMenu;
    this.actionBar = actionBar;
    this.seekBar = seekBar;
    this.toolbar = toolbar;
    this.titleText = titleText;
  }
}
