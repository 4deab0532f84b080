/*
 * Wires the home screen layout into ActivityMainBinding. mapBindings walks the inflated tree once
 * and fills 22 slots: the root and the include's parent are found by tag, slot 2 gets the included
 * banner binding, and the remaining views are found by id through sViewsWithIds. The private
 * constructor casts each slot to its field's type. The layout binds no expressions, so
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each keep a pending
 * flag and pass the call on to bannerContainer.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ralnodor.stickersforwhatsapp.R;

public class MainScreenBindingImpl extends ActivityMainBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are 22 slots: 0 is the root, 1 the include's parent, 2 the banner binding, and 3
        // to 21 the views listed below.
        sIncludes = new IncludedLayouts(22);
        // The include sits inside the view at slot 1 (tag binding_1); its binding goes in slot 2.
        sIncludes.setIncludes(1,
                new String[]{"layout_banner_ads"},
                new int[]{2},
                new int[]{R.layout.layout_banner_ads});
        sViewsWithIds = new SparseIntArray();
        // Ids need not match field names: toolbar_main lands in slot 3, which the constructor
        // casts to Toolbar and passes as toolbar.
        sViewsWithIds.put(R.id.toolbar_main, 3);
        sViewsWithIds.put(R.id.search_view_continer, 4);
        sViewsWithIds.put(R.id.search_view, 5);
        sViewsWithIds.put(R.id.iv_hide_search, 6);
        sViewsWithIds.put(R.id.tab_layout, 7);
        sViewsWithIds.put(R.id.coor_main, 8);
        sViewsWithIds.put(R.id.viewpager, 9);
        sViewsWithIds.put(R.id.lv_fab_main, 10);
        sViewsWithIds.put(R.id.tutorial_layout, 11);
        sViewsWithIds.put(R.id.tutorial_background, 12);
        sViewsWithIds.put(R.id.tutorial_border, 13);
        sViewsWithIds.put(R.id.iv_tutorial_gif, 14);
        sViewsWithIds.put(R.id.tv_tutorial_step1, 15);
        sViewsWithIds.put(R.id.tv_tutorial_step2, 16);
        sViewsWithIds.put(R.id.tv_tutorial_step3, 17);
        sViewsWithIds.put(R.id.tv_tutorial_step4, 18);
        sViewsWithIds.put(R.id.tv_tutorial_step5, 19);
        sViewsWithIds.put(R.id.tutorial_create_button, 20);
        sViewsWithIds.put(R.id.lv_fab_main_hint, 21);
    }

    @NonNull
    private final LinearLayout mboundView1;

    /**
     * Bit 0x1 marks a banner change and bit 0x2 a full invalidation. Starting at -1 sets every
     * bit, so a pass is pending from construction.
     */
    private long mDirtyFlags = -1;

    public MainScreenBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private MainScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the local field count, since the banner binding is the only observed field (id 0).
        // Slots are passed in the base constructor's parameter order, not slot order; for example,
        // bindings[8] (coor_main) comes second because coorMain is the second view parameter.
        super(bindingComponent, root, 1
                , (BannerAdBinding) bindings[2], (RelativeLayout) bindings[8], (ImageView) bindings[6], (ImageView) bindings[14]
                , (LinearLayout) bindings[0], (LinearLayout) bindings[10], (LinearLayout) bindings[21], (SearchView) bindings[5]
                , (LinearLayout) bindings[4], (TabLayout) bindings[7], (Toolbar) bindings[3], (View) bindings[12]
                , (LinearLayout) bindings[13], (TextView) bindings[20], (RelativeLayout) bindings[11], (TextView) bindings[15]
                , (TextView) bindings[16], (TextView) bindings[17], (TextView) bindings[18], (TextView) bindings[19]
                , (ViewPager) bindings[9]
        );
        // Makes the banner binding route its rebind requests through this binding.
        setContainedBinding(bannerContainer);
        // Clears the marker tag that mapBindings matched this view by, freeing the view's tag;
        // slot 1 gets the same treatment below.
        linnerMianactivity.setTag(null);
        mboundView1 = (LinearLayout) bindings[1];
        mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Also invalidates the banner, so one call marks both bindings dirty.
        bannerContainer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work while the banner has any, even when this binding's own flags are
        // clear.
        if (bannerContainer.hasPendingBindings()) {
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
        bannerContainer.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBannerContainer((BannerAdBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBannerContainer(BannerAdBinding bannerContainer, int fieldId) {
        // fieldId 0 means the whole banner object changed; any other field id sets no flag and
        // returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared before the work runs, so a change arriving during the pass
            // sets them again.
            mDirtyFlags = 0;
        }
        // The only work is to run the banner's pending bindings within this pass.
        ViewDataBinding.executeBindingsOn(bannerContainer);
    }
}
