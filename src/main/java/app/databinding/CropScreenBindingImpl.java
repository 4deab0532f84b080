/*
 * Binds the crop screen layout by mapping the inflated view tree once into a 13-slot array and
 * passing typed views from it to the superclass. An included banner-ads binding is managed as a
 * child, so invalidation, pending checks, the lifecycle owner and each binding pass all reach it.
 * A two-bit dirty mask tracks this level: bit 0 for a change in the child and bit 1 for a full
 * invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import ralnodor.stickersforwhatsapp.R;

public class CropScreenBindingImpl extends CropScreenBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The 13 must equal the count given to mapBindings: slot 0 is the root, slot 1 the banner
        // container, slot 2 the include, and slots 3 to 12 are views found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        // The banner layout included inside slot 1 becomes a binding object in slot 2, which is
        // why bindings[2] is cast to BannerAdBinding below.
        sIncludes.setIncludes(1,
                new String[]{"layout_banner_ads"},
                new int[]{2},
                new int[]{R.layout.layout_banner_ads});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_crop, 3);
        sViewsWithIds.put(R.id.skip_button, 4);
        sViewsWithIds.put(R.id.crop_container, 5);
        sViewsWithIds.put(R.id.crop_hand_view, 6);
        sViewsWithIds.put(R.id.crop_guideline, 7);
        sViewsWithIds.put(R.id.tv_auto_crop, 8);
        sViewsWithIds.put(R.id.tv_manual, 9);
        sViewsWithIds.put(R.id.tv_rectangle, 10);
        sViewsWithIds.put(R.id.tv_circle, 11);
        sViewsWithIds.put(R.id.auto_crop_progress, 12);
    }

    public CropScreenBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private CropScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. The 1 reserves one
        // observed local field, id 0, for the banner binding.
        super(bindingComponent, root, 1
                , (android.widget.Button) bindings[4]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (BannerAdBinding) bindings[2]
                , (androidx.constraintlayout.widget.Guideline) bindings[7]
                , (ralnodor.stickersforwhatsapp.customimageview.CrophandView) bindings[6]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.RelativeLayout) bindings[12]
                , (androidx.appcompat.widget.Toolbar) bindings[3]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[11]
                , (android.widget.RelativeLayout) bindings[5]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[10]
                );
        // Clears the tags that mapBindings used to find the root and the banner container, since
        // neither has an id entry.
        this.rootLayout.setTag(null);
        // Routes the banner binding's rebind requests through this binding instead of letting it
        // schedule its own.
        setContainedBinding(this.bannerAds);
        this.bannerContainer.setTag(null);
        setRootTag(root);
        // Field initializers have already set every dirty bit, so this call leaves the mask at 0x2
        // and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The mask is assigned rather than ORed, which drops bit 0x1. executeBindings tests no
            // single bit, so any non-zero mask leads to the same work.
            mDirtyFlags = 0x2L;
        }
        bannerAds.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The child is checked outside the lock, so pending work in the child alone makes this
        // return true even when the local mask is 0.
        if (bannerAds.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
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
            case 0:
                return onChangeBannerAds((BannerAdBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeBannerAds(BannerAdBinding BannerAds, int fieldId) {
        switch (fieldId) {
            // the whole included binding changed
            case 0: {
                synchronized (this) {
                    // Marks bit 0 and returns true so that a rebind follows; any other field id
                    // changes nothing and returns false.
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The mask is cleared before the child runs, so a change arriving during that run sets
            // fresh bits and is picked up by the next pass.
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
