/*
 * Base binding for a screen whose root RelativeLayout holds a toolbar, a RecyclerView and an
 * included banner-ads layout. A generated subclass finds those views once and passes them to the
 * constructor, and they then stay reachable as final public fields.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ContentBinding extends ViewDataBinding {
  @NonNull
  public final BannerAdBinding bannerAds;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  protected ContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BannerAdBinding bannerAds, RelativeLayout contentLayout, RecyclerView recyclerView,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerAds = bannerAds;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }
}
