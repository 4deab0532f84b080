/*
 * Holds a typed, non-null reference to each view of the home screen layout, so screen code reaches
 * them as fields instead of by id lookups and casts. MainScreenBindingImpl finds every view in the
 * inflated tree and passes it to the protected constructor, which stores it once. The fields are
 * final, so they keep pointing at the views found at inflation. bannerContainer is a nested
 * binding rather than a view, and the banner's own views are reached through it.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Base for the home screen inside the drawer: toolbar, search bar, tabs and pager, the create
 * button, the tutorial overlay and the included banner.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  /**
   * This is a binding, not a view. MainScreenBindingImpl registers it as a contained binding and
   * tracks it as its only observed field, so its rebinds follow this binding's.
   */
  @NonNull
  public final BannerAdBinding bannerContainer;

  @NonNull
  public final RelativeLayout coorMain;

  @NonNull
  public final ImageView ivHideSearch;

  @NonNull
  public final ImageView ivTutorialGif;

  /**
   * MainScreenBindingImpl fills this from slot 0, the layout's root view.
   */
  @NonNull
  public final LinearLayout linnerMianactivity;

  @NonNull
  public final LinearLayout lvFabMain;

  @NonNull
  public final LinearLayout lvFabMainHint;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final LinearLayout searchViewContiner;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Typed as a plain View, so only View members are available on it without a cast.
   */
  @NonNull
  public final View tutorialBackground;

  @NonNull
  public final LinearLayout tutorialBorder;

  @NonNull
  public final TextView tutorialCreateButton;

  @NonNull
  public final RelativeLayout tutorialLayout;

  @NonNull
  public final TextView tvTutorialStep1;

  @NonNull
  public final TextView tvTutorialStep2;

  @NonNull
  public final TextView tvTutorialStep3;

  @NonNull
  public final TextView tvTutorialStep4;

  @NonNull
  public final TextView tvTutorialStep5;

  @NonNull
  public final ViewPager viewpager;

  /**
   * _localFieldCount is how many observable fields the subclass tracks; MainScreenBindingImpl
   * passes 1, for bannerContainer. Many parameters share a type, such as the five step TextViews,
   * so passing them in the wrong positions still compiles and each field then holds another view.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BannerAdBinding bannerContainer, RelativeLayout coorMain, ImageView ivHideSearch,
      ImageView ivTutorialGif, LinearLayout linnerMianactivity, LinearLayout lvFabMain,
      LinearLayout lvFabMainHint, SearchView searchView, LinearLayout searchViewContiner,
      TabLayout tabLayout, Toolbar toolbar, View tutorialBackground, LinearLayout tutorialBorder,
      TextView tutorialCreateButton, RelativeLayout tutorialLayout, TextView tvTutorialStep1,
      TextView tvTutorialStep2, TextView tvTutorialStep3, TextView tvTutorialStep4,
      TextView tvTutorialStep5, ViewPager viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerContainer = bannerContainer;
    this.coorMain = coorMain;
    this.ivHideSearch = ivHideSearch;
    this.ivTutorialGif = ivTutorialGif;
    this.linnerMianactivity = linnerMianactivity;
    this.lvFabMain = lvFabMain;
    this.lvFabMainHint = lvFabMainHint;
    this.searchView = searchView;
    this.searchViewContiner = searchViewContiner;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.tutorialBackground = tutorialBackground;
    this.tutorialBorder = tutorialBorder;
    this.tutorialCreateButton = tutorialCreateButton;
    this.tutorialLayout = tutorialLayout;
    this.tvTutorialStep1 = tvTutorialStep1;
    this.tvTutorialStep2 = tvTutorialStep2;
    this.tvTutorialStep3 = tvTutorialStep3;
    this.tvTutorialStep4 = tvTutorialStep4;
    this.tvTutorialStep5 = tvTutorialStep5;
    this.viewpager = viewpager;
  }
}
