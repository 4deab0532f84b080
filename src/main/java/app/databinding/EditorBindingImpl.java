/*
 * Maps the editor layout into 11 slots and passes typed views and the banner-ads binding to the
 * superclass. The root is kept as a private field because the superclass has none for it. The
 * banner binding is a registered child, so invalidation, pending checks, the lifecycle owner and
 * binding passes all reach it. A two-bit mask tracks this level.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import ralnodor.stickersforwhatsapp.R;

public class EditorBindingImpl extends EditorBindingBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The 11 slots hold the root, the button bar, the banner include, and eight views found by id
    // in slots 3 to 10.
    sIncludes = new ViewDataBinding.IncludedLayouts(11);
    // The banner layout inside slot 1, the button bar, is stored as a binding in slot 2.
    sIncludes.setIncludes(1, 
            new String[] {"layout_banner_ads"},
            new int[] {2},
            new int[] {R.layout.layout_banner_ads});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.gif_ads_container, 3);
    sViewsWithIds.put(R.id.toolbar_gif, 4);
    sViewsWithIds.put(R.id.gif_background_image, 5);
    sViewsWithIds.put(R.id.gif_close_image, 6);
    sViewsWithIds.put(R.id.gif_action_bar, 7);
    sViewsWithIds.put(R.id.gif_seek_bar, 8);
    sViewsWithIds.put(R.id.gif_title_text, 9);
    sViewsWithIds.put(R.id.gif_side_menu, 10);
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  public EditorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private EditorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the superclass order; the 1 reserves observed field 0 for the banner
    // binding.
    super(bindingComponent, root, 1
        , (android.widget.ImageView) bindings[5]
        , (android.widget.LinearLayout) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (android.widget.ImageView) bindings[6]
        , (BannerAdBinding) bindings[2]
        , (android.widget.RelativeLayout) bindings[10]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.SeekBar) bindings[8]
        , (androidx.appcompat.widget.Toolbar) bindings[4]
        , (android.widget.TextView) bindings[9]
        );
    // Both views located by tag, the button bar here and the root below, have their mapping tags
    // cleared.
    this.buttonBar.setTag(null);
    setContainedBinding(this.bannerAds);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The mask is set, not ORed; any non-zero value leads executeBindings to the same work.
        mDirtyFlags = 0x2L;
    }
    bannerAds.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // The child is checked outside the lock, so pending child work alone makes this return true.
    if (bannerAds.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return true;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Shares the owner with the banner binding so both levels observe under one lifecycle.
    bannerAds.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeBannerAds((BannerAdBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeBannerAds(BannerAdBinding BannerAds, int fieldId) {
    switch (fieldId) {
      // the whole included binding changed
      case 0: {
        synchronized(this) {
                // Bit 0 records a change in the banner binding, and returning true requests a
                // rebind.
                mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Cleared before the child runs, so changes arriving during that run are kept for the next
      // pass.
      mDirtyFlags = 0;
    }
    executeBindingsOn(bannerAds);
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): bannerAds
      flag 1 (0x2L): null
  flag mapping end*/
}
