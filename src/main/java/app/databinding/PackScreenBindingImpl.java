/*
 * Maps the pack screen into 21 slots and passes twenty typed views plus the included banner-ads
 * binding to the superclass, keeping the banner container as a private field. The banner binding
 * is a registered child, so invalidation, pending checks, the lifecycle owner and binding passes
 * all reach it. A two-bit mask tracks this level: bit 0 for a change in the child and bit 1 for a
 * full invalidation.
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

public class PackScreenBindingImpl extends PackScreenBindingBase  {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The 21 slots hold the root in 0, the banner container in 1, the include in 2, and eighteen
    // views found by id in 3 to 20.
    sIncludes = new ViewDataBinding.IncludedLayouts(21);
    // The banner layout inside the container at slot 1 becomes a binding object in slot 2.
    sIncludes.setIncludes(1, 
            new String[] {"layout_banner_ads"},
            new int[] {2},
            new int[] {R.layout.layout_banner_ads});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar_server_detail, 3);
    sViewsWithIds.put(R.id.pack_header_layout, 4);
    sViewsWithIds.put(R.id.tray_image, 5);
    sViewsWithIds.put(R.id.pack_name, 6);
    sViewsWithIds.put(R.id.pack_detail_publisher, 7);
    // This line is fully qualified, but it uses the same R class as the import, so it behaves like
    // the other entries.
    sViewsWithIds.put(ralnodor.stickersforwhatsapp.R.id.divider, 8);
    sViewsWithIds.put(R.id.sticker_list, 9);
    sViewsWithIds.put(R.id.sticker_preview_server, 10);
    sViewsWithIds.put(R.id.downloading_layout, 11);
    sViewsWithIds.put(R.id.animation_view, 12);
    sViewsWithIds.put(R.id.downloading_text, 13);
    sViewsWithIds.put(R.id.coordinator_layout, 14);
    sViewsWithIds.put(R.id.locked_layout, 15);
    sViewsWithIds.put(ralnodor.stickersforwhatsapp.R.id.image_view, 16);
    sViewsWithIds.put(R.id.how_to_use_button, 17);
    sViewsWithIds.put(R.id.already_added_text_view, 18);
    sViewsWithIds.put(R.id.add_to_whatsapp_button, 19);
    sViewsWithIds.put(R.id.premium_text, 20);
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  public PackScreenBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }

  private PackScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the superclass order, not slot order: for example, slot 19 comes first as a
    // FrameLayout, and slot 0 is passed as the root RelativeLayout. The 1 reserves observed field
    // 0 for the banner binding.
    super(bindingComponent, root, 1
        , (android.widget.FrameLayout) bindings[19]
        , (android.widget.TextView) bindings[18]
        , (com.airbnb.lottie.LottieAnimationView) bindings[12]
        , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[14]
        , (ralnodor.stickersforwhatsapp.utils.CustomImageViewRecycle) bindings[10]
        , (android.view.View) bindings[8]
        , (android.widget.TextView) bindings[17]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.ImageView) bindings[16]
        , (BannerAdBinding) bindings[2]
        , (android.widget.LinearLayout) bindings[15]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.RelativeLayout) bindings[11]
        , (ralnodor.stickersforwhatsapp.utils.BottomFadingRecyclerView) bindings[9]
        , (androidx.appcompat.widget.Toolbar) bindings[3]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[20]
        );
    // Routes the banner binding's rebind requests through this binding.
    setContainedBinding(this.bannerAds);
    // Despite its name, this field holds slot 1, the banner container, not the root; the root is
    // slot 0 and reaches the superclass as rootLayout.
    this.mboundView0 = (android.widget.LinearLayout) bindings[1];
    this.mboundView0.setTag(null);
    // Only the two views located by tag, slot 1 and the root, need their mapping tags cleared.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The mask is set, not ORed; executeBindings reacts to any non-zero mask the same way.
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
    bannerAds.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Only local field 0, the banner binding, is observed; any other id returns false.
        return onChangeBannerAds((BannerAdBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeBannerAds(BannerAdBinding BannerAds, int fieldId) {
    switch (fieldId) {
      // the whole included binding changed
      case 0: {
        synchronized(this) {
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
      // Cleared before the child runs, so a change arriving during that run sets fresh bits for
      // the next pass.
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
