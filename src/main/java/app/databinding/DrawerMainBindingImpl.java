/*
 * Maps the drawer layout into four slots and manages the included main-content binding as a child,
 * passing invalidation, pending checks, the lifecycle owner and each binding pass on to it. A
 * two-bit mask tracks local state: bit 0 for a change in the child and bit 1 for a full
 * invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import ralnodor.stickersforwhatsapp.R;

public class DrawerMainBindingImpl extends DrawerMainBindingBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    // The include sits directly inside the root at slot 0, and its binding is stored in slot 1.
    sIncludes.setIncludes(0, 
            new String[] {"layout_activity_main"},
            new int[] {1},
            new int[] {R.layout.layout_activity_main});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.navigation_view, 2);
    // premium_navigation_text fills slot 3 and reaches the superclass as headerText.
    sViewsWithIds.put(R.id.premium_navigation_text, 3);
  }

  public DrawerMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private DrawerMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 reserves observed local field 0 for the main-content binding.
    super(bindingComponent, root, 1
        , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
        , (ActivityMainBinding) bindings[1]
        , (com.google.android.material.navigation.NavigationView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    this.drawerLayout.setTag(null);
    // Routes the child's rebind requests through this binding.
    setContainedBinding(this.mainLayout);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the mask rather than ORing into it, but executeBindings reacts to any non-zero
        // value the same way.
        mDirtyFlags = 0x2L;
    }
    mainLayout.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // The child is checked outside the lock, so pending child work alone makes this return true.
    if (mainLayout.hasPendingBindings()) {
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
    mainLayout.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Only local field 0 is observed; any other id returns false.
        return onChangeMainLayout((ActivityMainBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeMainLayout(ActivityMainBinding MainLayout, int fieldId) {
    switch (fieldId) {
      // the whole included binding changed
      case 0: {
        synchronized(this) {
                mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Cleared before the child runs, so changes made during that run set fresh bits for the next
    // pass.
    synchronized(this) {
      mDirtyFlags = 0;
    }
    executeBindingsOn(mainLayout);
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): mainLayout
      flag 1 (0x2L): null
  flag mapping end*/
}
