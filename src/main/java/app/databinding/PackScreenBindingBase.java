/*
 * Holds a typed, non-null reference to each view of the server pack detail layout, stored once by
 * a subclass through the protected constructor. Custom views keep their own types
 * (CustomImageViewRecycle, BottomFadingRecyclerView, LottieAnimationView), so their own methods
 * are available without a cast. bannerAds is a nested binding, and the banner's views are reached
 * through it.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import ralnodor.stickersforwhatsapp.utils.BottomFadingRecyclerView;
import ralnodor.stickersforwhatsapp.utils.CustomImageViewRecycle;

/**
 * Base of the server pack detail binding (activity_server_sticker_pack_detail): the header, the
 * sticker grid with its preview, the download block, the add / already-added block and the banner.
 */
public abstract class PackScreenBindingBase extends ViewDataBinding {
  @NonNull
  public final FrameLayout addButton;

  @NonNull
  public final TextView alreadyAddedText;

  /**
   * Typed as LottieAnimationView, so animation calls work on this field directly.
   */
  @NonNull
  public final LottieAnimationView progressAnimation;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final CustomImageViewRecycle stickerPreview;

  /**
   * Typed as a plain View, so it offers only View members.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView howToUseButton;

  @NonNull
  public final ImageView trayImage;

  @NonNull
  public final ImageView addedIcon;

  /**
   * Like the other screens' banners, this is a BannerAdBinding, and its banner view is reached as
   * bannerAds.maxAdView.
   */
  @NonNull
  public final BannerAdBinding bannerAds;

  @NonNull
  public final LinearLayout addedLayout;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RelativeLayout downloadingLayout;

  @NonNull
  public final BottomFadingRecyclerView stickerList;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView packNameText;

  @NonNull
  public final TextView downloadingText;

  @NonNull
  public final TextView publisherText;

  @NonNull
  public final TextView addPackButton;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks. Many parameters share
   * a type: six TextViews, and two each of ImageView, LinearLayout and RelativeLayout. A subclass
   * must therefore pass them in parameter order. For example, swapping packNameText and
   * publisherText still compiles, but each field then holds the other's view.
   */
  protected PackScreenBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout addButton, TextView alreadyAddedText, LottieAnimationView progressAnimation,
      CoordinatorLayout coordinatorLayout, CustomImageViewRecycle stickerPreview, View divider,
      TextView howToUseButton, ImageView trayImage, ImageView addedIcon, BannerAdBinding bannerAds,
      LinearLayout addedLayout, RelativeLayout rootLayout, LinearLayout headerLayout,
      RelativeLayout downloadingLayout, BottomFadingRecyclerView stickerList, Toolbar toolbar,
      TextView packNameText, TextView downloadingText, TextView publisherText,
      TextView addPackButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addButton = addButton;
    this.alreadyAddedText = alreadyAddedText;
    this.progressAnimation = progressAnimation;
    this.coordinatorLayout = coordinatorLayout;
    this.stickerPreview = stickerPreview;
    this.divider = divider;
    this.howToUseButton = howToUseButton;
    this.trayImage = trayImage;
    this.addedIcon = addedIcon;
    this.bannerAds = bannerAds;
    this.addedLayout = addedLayout;
    this.rootLayout = rootLayout;
    this.headerLayout = headerLayout;
    this.downloadingLayout = downloadingLayout;
    this.stickerList = stickerList;
    this.toolbar = toolbar;
    this.packNameText = packNameText;
    this.downloadingText = downloadingText;
    this.publisherText = publisherText;
    this.addPackButton = addPackButton;
  }
}
