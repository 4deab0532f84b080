/*
 * Binds the sticker pack detail layout. mapBindings fills seventeen slots using an include table
 * and an id table, and the private constructor passes sixteen of them to the base class and keeps
 * the root in mboundView0. The included banner-ads binding is the single observed field: its
 * changes set a dirty bit, invalidateAll cascades into it, and executeBindings clears this
 * binding's flags before running the include's pending bindings. The tables, the slot count and
 * the constructor casts must change together, since a mismatch breaks the casts.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import ralnodor.stickersforwhatsapp.R;

import ralnodor.stickersforwhatsapp.utils.CustomImageViewRecycle;

public class StickerPackBindingImpl extends StickerPackBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Seventeen slots: the root at 0, the view holding the include at 1, the include's binding
        // at 2, and the ids from 3 to 16.
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        // The include sits inside the view in slot 1 and its binding goes to slot 2, which the
        // constructor casts to BannerAdBinding.
        sIncludes.setIncludes(1,
                new String[]{"layout_banner_ads"},
                new int[]{2},
                new int[]{R.layout.layout_banner_ads});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_pack_details, 3);
        sViewsWithIds.put(R.id.pack_header_layout, 4);
        sViewsWithIds.put(R.id.tray_image, 5);
        sViewsWithIds.put(R.id.pack_name, 6);
        sViewsWithIds.put(R.id.pack_detail_publisher, 7);
        sViewsWithIds.put(R.id.divider, 8);
        sViewsWithIds.put(R.id.sticker_list, 9);
        sViewsWithIds.put(R.id.sticker_preview_saved, 10);
        sViewsWithIds.put(R.id.locked_layout, 11);
        sViewsWithIds.put(R.id.image_view, 12);
        sViewsWithIds.put(R.id.how_to_useandimages, 13);
        sViewsWithIds.put(R.id.already_added_text_view, 14);
        sViewsWithIds.put(R.id.add_to_whatsapp_button, 15);
        sViewsWithIds.put(R.id.premium_text, 16);
    }

    /**
     * Bit 0x1 marks a change in the banner include and bit 0x2 a full invalidation; -1 starts with
     * every bit set.
     */
    private long mDirtyFlags = -1;
    /**
     * The root view is not among the base class fields, so it is held here.
     */
    @NonNull
    private final RelativeLayout mboundView0;

    public StickerPackBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private StickerPackBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 1
                , (FrameLayout) bindings[15], (TextView) bindings[14], (CustomImageViewRecycle) bindings[10], (View) bindings[8], (TextView) bindings[13], (ImageView) bindings[5], (ImageView) bindings[12]
                , (BannerAdBinding) bindings[2], (LinearLayout) bindings[1], (LinearLayout) bindings[11], (LinearLayout) bindings[4], (RecyclerView) bindings[9], (Toolbar) bindings[3], (TextView) bindings[6]
                , (TextView) bindings[7], (TextView) bindings[16]
        );
        // Registers the include as local field 0 so its changes reach onChangeBannerAds. It must
        // follow super so bannerAds is already assigned.
        setContainedBinding(this.bannerAds);
        this.buttonRow.setTag(null);
        // Slot 0 is the root; its lookup tag is cleared like those of the other tagged views.
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only the invalidation bit overwrites any pending 0x1 bit; both mean a
                // rebind is due.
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
        // Pending work in the include also counts, so callers see the state of the whole tree.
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
    private boolean onChangeBannerAds(BannerAdBinding BannerAds, int fieldId) {
        // fieldId 0 means the include as a whole changed; other field ids are ignored and cause no
        // rebind.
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
        // Runs the include's pending bindings after the flags are cleared, so a change that
        // arrives in the meantime sets a fresh bit and is not lost.
        ViewDataBinding.executeBindingsOn(bannerAds);
    }
}
