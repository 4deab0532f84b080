/*
 * Maps a ten-slot list layout, the root plus nine views found by id, into typed references that
 * are passed to the superclass. There is no include and nothing is observed, so the binding pass
 * only clears a one-bit dirty mask that tracks whether a pass is due.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ralnodor.stickersforwhatsapp.R;

public class StickerListBindingImpl extends ContentListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.create_top_bar, 1);
        sViewsWithIds.put(R.id.toolbar_create_stickers, 2);
        sViewsWithIds.put(R.id.create_recycler_view, 3);
        sViewsWithIds.put(R.id.create_bottom_layout, 4);
        sViewsWithIds.put(R.id.left_panel, 5);
        sViewsWithIds.put(R.id.image_view, 6);
        sViewsWithIds.put(R.id.how_to_useandimages, 7);
        sViewsWithIds.put(R.id.count_text, 8);
        // This id fills slot 9, which the superclass receives as a LinearLayout.
        sViewsWithIds.put(R.id.bannerContainer, 9);
    }

    public StickerListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private StickerListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are 0 observed local fields, which matches onFieldChange returning false.
        // Arguments follow the superclass order, so slot 4 comes first.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[8]
            );
        // Clears the tag that mapBindings used to find the root, which has no id entry.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Field initializers have already set every bit, so this call leaves the mask at 0x1 and
        // schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ignores both arguments and reports success for every id; nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
