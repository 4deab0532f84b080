/*
 * Exposes a toolbar, a tab strip, a view pager and the binding of an included banner layout as
 * final fields, which a subclass constructor assigns. The banner is a nested ViewDataBinding
 * rather than a view, so the subclass must register it and forward calls to it.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Base for the create / my-packs screen: toolbar, tabs, their pager and the included banner.
 */
public abstract class TabbedMainBinding extends ViewDataBinding {
  @NonNull
  public final BannerAdBinding adView;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager viewpager;

  protected TabbedMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BannerAdBinding adView, TabLayout tabs, Toolbar toolbar, ViewPager viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.viewpager = viewpager;
  }
}
