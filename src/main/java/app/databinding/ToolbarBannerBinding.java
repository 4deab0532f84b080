/*
 * Base binding for a layout with a toolbar, a title TextView and an included banner-ads layout. It
 * only stores the three objects a generated subclass finds and passes in, as final public fields.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarBannerBinding extends ViewDataBinding {
  @NonNull
  public final BannerAdBinding bannerAds;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView titleView;

  protected ToolbarBannerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BannerAdBinding bannerAds, Toolbar toolbar, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerAds = bannerAds;
    this.toolbar = toolbar;
    this.titleView = titleView;
  }
}
