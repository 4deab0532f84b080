/*
 * Holds a typed, non-null reference to each view of the create-stickers layout, stored once by a
 * subclass through the protected constructor. The fields are final, so they keep the views found
 * at inflation.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for the create-stickers screen: the sticker grid, the "add to WhatsApp" button, the panel
 * shown once the pack is added, and an ad container.
 */
public abstract class ContentListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final TextView howToUseDetail;

  @NonNull
  public final ImageView addedIcon;

  @NonNull
  public final LinearLayout leftPanel;

  /**
   * A plain LinearLayout rather than the nested BannerAdBinding that other screens hold, so it
   * brings no binding of its own to rebind.
   */
  @NonNull
  public final LinearLayout adContainer;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView countText;

  /**
   * Arguments are stored in parameter order. bottomLayout, leftPanel and adContainer are all
   * LinearLayout, and topBar and rootLayout are both RelativeLayout, so passing them in swapped
   * positions still compiles.
   */
  protected ContentListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomLayout, RelativeLayout topBar, TextView howToUseDetail, ImageView addedIcon,
      LinearLayout leftPanel, LinearLayout adContainer, RelativeLayout rootLayout,
      RecyclerView recyclerView, Toolbar toolbar, TextView countText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLayout = bottomLayout;
    this.topBar = topBar;
    this.howToUseDetail = howToUseDetail;
    this.addedIcon = addedIcon;
    this.leftPanel = leftPanel;
    this.adContainer = adContainer;
    this.rootLayout = rootLayout;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.countText = countText;
  }
}
