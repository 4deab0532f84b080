/*
 * Holds final references to the sixteen parts of a sticker pack layout: fifteen views, including a
 * custom image list and a recycler list, plus one included banner-ads binding. A subclass supplies
 * all of them through the constructor, which initialises ViewDataBinding with the component, root
 * and observed-field count before storing each reference.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ralnodor.stickersforwhatsapp.utils.CustomImageViewRecycle;

public abstract class StickerPackBindingBase extends ViewDataBinding {
  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final TextView emptyText;

  /**
   * Declared with the custom image list type, so a subclass must supply exactly that class here.
   */
  @NonNull
  public final CustomImageViewRecycle imageList;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView shareImage;

  @NonNull
  public final ImageView deleteImage;

  /**
   * A nested binding object rather than a view; its own views are reached through it.
   */
  @NonNull
  public final BannerAdBinding bannerAds;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final LinearLayout toolRow;

  @NonNull
  public final LinearLayout bottomRow;

  @NonNull
  public final RecyclerView stickerList;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView counterText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView footerText;

  /**
   * Sixteen parameters come in a fixed order. A subclass must keep exactly this order, because
   * swapped neighbours of the same type, such as the two ImageViews or the three LinearLayouts,
   * would still compile.
   */
  protected StickerPackBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout containerLayout, TextView emptyText, CustomImageViewRecycle imageList, View divider,
      TextView titleText, ImageView shareImage, ImageView deleteImage, BannerAdBinding bannerAds,
      LinearLayout buttonRow, LinearLayout toolRow, LinearLayout bottomRow, RecyclerView stickerList,
      Toolbar toolbar, TextView counterText, TextView subtitleText, TextView footerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerLayout = containerLayout;
    this.emptyText = emptyText;
    this.imageList = imageList;
    this.divider = divider;
    this.titleText = titleText;
    this.shareImage = shareImage;
    this.deleteImage = deleteImage;
    this.bannerAds = bannerAds;
    this.buttonRow = buttonRow;
    this.toolRow = toolRow;
    this.bottomRow = bottomRow;
    this.stickerList = stickerList;
    this.toolbar = toolbar;
    this.counterText = counterText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
  }
}
