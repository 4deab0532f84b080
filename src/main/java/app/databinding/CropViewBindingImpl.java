/*
 * Maps the crop layout into an 11-slot array, one root plus ten views found by id, and passes the
 * views to the superclass in its parameter order. Nothing is observed and there is no child
 * binding, so the dirty mask only records whether a first, empty binding pass is still due.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ralnodor.stickersforwhatsapp.R;

public class CropViewBindingImpl extends CropViewBindingBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // There are no includes, so mapBindings resolves the root by its tag and every other view by
    // id alone.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar_restore_crop, 1);
    sViewsWithIds.put(R.id.restore_title_text, 2);
    sViewsWithIds.put(R.id.custom_crop_view, 3);
    sViewsWithIds.put(R.id.restore_bottom_layout, 4);
    sViewsWithIds.put(R.id.restore_count_text, 5);
    sViewsWithIds.put(R.id.restore_subtitle_text, 6);
    sViewsWithIds.put(R.id.restore_cancel_text, 7);
    sViewsWithIds.put(R.id.restore_cover_image, 8);
    sViewsWithIds.put(R.id.restore_preview_image, 9);
    sViewsWithIds.put(R.id.restore_done_text, 10);
  }

  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public CropViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private CropViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observed local fields, which is why onFieldChange can always return false.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[5]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.TextView) bindings[6]
        , (android.widget.ImageView) bindings[8]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
        , (ralnodor.stickersforwhatsapp.customimageview.pack.CustomCropView) bindings[3]
        , (androidx.appcompat.widget.Toolbar) bindings[1]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[7]
        );
    // mboundView0 is the root at slot 0; bottomLayout is slot 4.
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the tag that mapBindings used to find the root, which has no id entry.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // One bit is enough because there are no variables or includes to track separately.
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
    // Ignores both arguments and reports success for any id; no variable is stored.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only clears the mask; there are no expressions or child bindings to run.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
