package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.applovin.mediation.ads.MaxAdView;

/**
 * Base for the banner layout that the screens include: one AppLovin banner view.
 */
public abstract class BannerAdBinding extends ViewDataBinding {
  @NonNull
  public final MaxAdView maxAdView;

  protected BannerAdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaxAdView maxAdView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.maxAdView = maxAdView;
  }
}
