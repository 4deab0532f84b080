/*
 * Maps a nine-slot layout, the root plus eight views found by id, and passes the views to the
 * superclass in its own order. Nothing is observed and there are no includes, so the dirty mask
 * only records whether an empty binding pass is still due.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ralnodor.stickersforwhatsapp.R;

public class LottieItemBindingImpl extends LottieItemBindingBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Id names and field names differ here: bannerContainer in slot 1 becomes firstRow, and
    // splash_terms_layout in slot 2 becomes footerRow.
    sViewsWithIds.put(R.id.bannerContainer, 1);
    sViewsWithIds.put(R.id.splash_terms_layout, 2);
    sViewsWithIds.put(R.id.splash_icon_image, 3);
    sViewsWithIds.put(R.id.splash_caption_text, 4);
    sViewsWithIds.put(R.id.splash_agree_text, 5);
    sViewsWithIds.put(R.id.splash_message_text, 6);
    sViewsWithIds.put(R.id.splash_second_row, 7);
    sViewsWithIds.put(R.id.animation_view, 8);
  }

  public LottieItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private LottieItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 means there are no observed local fields, which matches onFieldChange returning false.
    super(bindingComponent, root, 0
        , (com.airbnb.lottie.LottieAnimationView) bindings[8]
        , (android.widget.TextView) bindings[6]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.TextView) bindings[5]
        );
    // Clears the tag that mapBindings used to find the root, which has no id entry.
    this.contentLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single bit is enough, since no variables or includes need their own flags.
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
