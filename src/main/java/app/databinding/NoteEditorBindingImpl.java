/*
 * Wires the new / edit pack form into NoteEditorBinding. mapBindings fills seven slots: the root
 * and the include's parent are found by tag, slot 2 gets the banner binding, and the four ids fill
 * slots 3 to 6. The private constructor casts each slot to its field's type. With no bound
 * expressions, each step of the rebind cycle only keeps a pending flag and forwards to adView, the
 * nested banner binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import ralnodor.stickersforwhatsapp.R;

public class NoteEditorBindingImpl extends NoteEditorBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are seven slots: 0 is the root, 1 the include's parent, 2 the banner binding, and
        // 3 to 6 are found by id.
        sIncludes = new IncludedLayouts(7);
        // The include sits inside the view at slot 1 (tag binding_1); its binding goes in slot 2.
        sIncludes.setIncludes(1,
                new String[]{"layout_banner_ads"},
                new int[]{2},
                new int[]{R.layout.layout_banner_ads});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_new_pack, 3);
        sViewsWithIds.put(R.id.pack_name_input, 4);
        sViewsWithIds.put(R.id.publisher_input, 5);
        // create_pack_button lands in slot 6, which becomes createButton, the constructor's second
        // view argument.
        sViewsWithIds.put(R.id.create_pack_button, 6);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;

    /**
     * -1 sets every bit, so the form counts as pending until its first executeBindings. Later, 0x1
     * marks a banner change and 0x2 a full invalidation.
     */
    private long mDirtyFlags = -1;

    public NoteEditorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private NoteEditorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 counts adView as the only observed field (local id 0). Arguments follow the base's
        // parameter order, so slot 6 is passed before slots 4, 5 and 3.
        super(bindingComponent, root, 1
                , (BannerAdBinding) bindings[2], (TextView) bindings[6], (EditText) bindings[4]
                , (EditText) bindings[5], (Toolbar) bindings[3]
        );
        // Routes adView's rebind requests through this binding.
        setContainedBinding(adView);
        mboundView0 = (LinearLayout) bindings[0];
        // Removes the tag that mapBindings matched the root by, leaving the view's tag free.
        mboundView0.setTag(null);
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
        // Pending banner work also counts, so this reports true until both bindings are clean.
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
        // Only a change of the whole adView object (field id 0) marks the banner dirty.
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
        // Runs adView's pending bindings inside this pass.
        ViewDataBinding.executeBindingsOn(adView);
    }
}
