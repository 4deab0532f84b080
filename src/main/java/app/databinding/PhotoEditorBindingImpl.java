/*
 * Wires the add-text layout into PhotoEditorBinding. mapBindings fills nine slots: the
 * RelativeLayout root and the LinearLayout holding the include are found by tag, slot 2 gets the
 * banner binding, and six views are found by id in slots 3 to 8. The private constructor casts
 * each slot to its field's type. The layout binds no expressions, so invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each keep a pending flag and pass the
 * call on to adView.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import ralnodor.stickersforwhatsapp.R;
import ralnodor.stickersforwhatsapp.views.addtextactivity.image_utils.PhotoEditorView;

public class PhotoEditorBindingImpl extends PhotoEditorBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are nine slots: 0 is the root, 1 the include's parent, 2 the banner binding, and 3
        // to 8 are found by id.
        sIncludes = new IncludedLayouts(9);
        // The include sits inside the view at slot 1 (tag binding_1); its binding goes in slot 2.
        sIncludes.setIncludes(1,
                new String[]{"layout_banner_ads"},
                new int[]{2},
                new int[]{R.layout.layout_banner_ads});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_add_text, 3);
        sViewsWithIds.put(R.id.btn_save, 4);
        // title_text_add goes to slot 5, which becomes titleText.
        sViewsWithIds.put(R.id.title_text_add, 5);
        sViewsWithIds.put(R.id.photo_edito_view, 6);
        sViewsWithIds.put(R.id.tv_move_to_adjest, 7);
        sViewsWithIds.put(R.id.tv_add_text, 8);
    }

    /**
     * Here the root is a RelativeLayout, unlike the LinearLayout root of NoteEditorBindingImpl.
     */
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;

    /**
     * -1 sets every bit, so a pass is pending from construction. Later, 0x1 marks an adView change
     * and 0x2 a full invalidation.
     */
    private long mDirtyFlags = -1;

    public PhotoEditorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private PhotoEditorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 counts adView as the only observed field. Arguments follow the base's parameter order:
        // slot 8 (tvAddText) is passed before slot 7 (tvMoveToAdjest) because the base lists
        // tvAddText first.
        super(bindingComponent, root, 1
                , (BannerAdBinding) bindings[2], (TextView) bindings[4], (PhotoEditorView) bindings[6]
                , (TextView) bindings[5], (Toolbar) bindings[3], (TextView) bindings[8]
                , (TextView) bindings[7]
        );
        // Routes adView's rebind requests through this binding.
        setContainedBinding(adView);
        mboundView0 = (RelativeLayout) bindings[0];
        mboundView0.setTag(null);
        mboundView1 = (LinearLayout) bindings[1];
        mboundView1.setTag(null);
        setRootTag(root);
        // Marks both bindings dirty and schedules the first pass right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 bit is folded into the full
                // invalidation.
                mDirtyFlags = 0x2L;
        }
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
        // Field id 0 is a change of the whole adView object; any other id sets no flag and returns
        // false.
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
        // Runs adView's pending bindings as part of this pass.
        ViewDataBinding.executeBindingsOn(adView);
    }
}
