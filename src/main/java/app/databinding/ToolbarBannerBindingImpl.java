/*
 * Binds a toolbar-and-text layout that includes the banner ads. mapBindings fills four slots, and
 * the constructor hands three to the base class and keeps the root in mboundView0. The dirty-flag
 * word, together with the include's own pending state, decides whether a rebind is due. A rebind
 * clears the flags and then runs the include, and lifecycle owners are passed down so both
 * bindings share one.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import ralnodor.stickersforwhatsapp.R;

public class ToolbarBannerBindingImpl extends ToolbarBannerBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new IncludedLayouts(4);
        // The root in slot 0 contains the layout_banner_ads include, which is stored in slot 1;
        // the toolbar and the text take slots 2 and 3 from the id table.
        sIncludes.setIncludes(0,
                new String[]{"layout_banner_ads"},
                new int[]{1},
                new int[]{R.layout.layout_banner_ads});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_use_stickers, 2);
        sViewsWithIds.put(R.id.use_stickers_text, 3);
    }

    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    private long mDirtyFlags = -1;

    public ToolbarBannerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ToolbarBannerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, index 0, which onFieldChange maps to the banner include.
        super(bindingComponent, root, 1
                , (BannerAdBinding) bindings[1], (Toolbar) bindings[2], (TextView) bindings[3]
        );
        setContainedBinding(bannerAds);
        mboundView0 = (RelativeLayout) bindings[0];
        // Clears the lookup tag from the root once mapBindings has found it.
        mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (bannerAds.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The owner is passed to the include too, since it is a separate binding with its own
        // owner.
        super.setLifecycleOwner(lifecycleOwner);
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
    /**
     * Only fieldId 0, a change to the whole include, sets bit 0x1 and returns true so that a
     * rebind follows; any other field id is ignored.
     */
    private boolean onChangeBannerAds(BannerAdBinding bannerAds, int fieldId) {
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
        ViewDataBinding.executeBindingsOn(bannerAds);
    }
}
