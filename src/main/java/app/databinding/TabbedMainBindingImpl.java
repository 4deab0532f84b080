/*
 * Connects TabbedMainBinding to a LinearLayout layout that includes layout_banner_ads. mapBindings
 * fills six slots, and the include's own binding goes into slot 2. The outer binding has no
 * variables, so its only work is keeping the nested banner binding in step. Invalidation, pending
 * checks, the lifecycle owner and execution are all forwarded to adView, and a change that adView
 * reports sets bit 0x1 in mDirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ralnodor.stickersforwhatsapp.R;

public class TabbedMainBindingImpl extends TabbedMainBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new IncludedLayouts(6);
        // The include sits inside the view at slot 1 (tag binding_1); its binding goes in slot 2.
        sIncludes.setIncludes(1,
                new String[]{"layout_banner_ads"},
                new int[]{2},
                new int[]{R.layout.layout_banner_ads});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_own_packs, 3);
        sViewsWithIds.put(R.id.tabs, 4);
        sViewsWithIds.put(R.id.viewpager, 5);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;

    private long mDirtyFlags = -1;

    public TabbedMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private TabbedMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (BannerAdBinding) bindings[2], (TabLayout) bindings[4], (Toolbar) bindings[3]
                , (ViewPager) bindings[5]
        );
        // Registers adView as observed local field 0, which matches the count of 1 passed to
        // super, so its notifications reach onFieldChange. This call needs adView already
        // assigned, so it must come after super.
        setContainedBinding(adView);
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        mboundView1 = (LinearLayout) bindings[1];
        // Slot 1 holds the parent of the include. Its tag is cleared like the root's.
        mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full rebind. Bit 0x1 is left for changes that adView raises.
                mDirtyFlags = 0x2L;
        }
        // Invalidating the include as well means a single pass rebinds both bindings.
        adView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending include keeps the outer binding pending even when its own flags are clear.
        if (adView.hasPendingBindings()) {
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
        // Forwarded so the include uses the same lifecycle owner as this binding.
        adView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAdView((BannerAdBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAdView(BannerAdBinding adView, int fieldId) {
        // Only fieldId 0 from adView marks this binding dirty. Any other id returns false.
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
            mDirtyFlags = 0;
        }
        // Runs adView's pending bindings once the flags are cleared. This binding has nothing of
        // its own to bind.
        ViewDataBinding.executeBindingsOn(adView);
    }
}
