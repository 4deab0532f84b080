/*
 * Binds the content layout. The static tables tell mapBindings which views to collect into a
 * four-slot array, and the private constructor spreads that array into the base class fields. A
 * dirty-flag word tracks whether a rebind is due, and changes in the included banner-ads binding
 * set a bit in it through onFieldChange. Each rebind clears the flags and then runs the include's
 * own pending bindings, so the parent and the include refresh together.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import ralnodor.stickersforwhatsapp.R;

public class ContentBindingImpl extends ContentBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0, the root, contains one include, layout_banner_ads, whose binding is stored in
        // slot 1 of the four-slot array.
        sIncludes = new IncludedLayouts(4);
        sIncludes.setIncludes(0,
                new String[]{"layout_banner_ads"},
                new int[]{1},
                new int[]{R.layout.layout_banner_ads});
        // Views with plain ids get fixed slots, the toolbar at 2 and the list at 3; these indexes
        // must match the casts in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_pack_list, 2);
        sViewsWithIds.put(R.id.pack_list_recycler_view, 3);
    }

    /**
     * Bit 0x1 marks a change in the banner include and bit 0x2 a full invalidation; starting at -1
     * sets every bit, so the first check reports pending work.
     */
    private long mDirtyFlags = -1;

    public ContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (BannerAdBinding) bindings[1], (RelativeLayout) bindings[0], (RecyclerView) bindings[3]
                , (Toolbar) bindings[2]
        );
        setContainedBinding(bannerAds);
        contentLayout.setTag(null);
        // Stores this binding as the root view's tag so the binding can later be found from the
        // view.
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
