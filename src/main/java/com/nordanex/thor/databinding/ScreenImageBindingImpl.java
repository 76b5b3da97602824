/*
 * Data binding implementation for a layout with no variables. The constructor hands the found
 * image view to the base class, and the dirty flag only records whether the empty bind step is
 * still due.
 */
package com.nordanex.thor.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of screen_image, which has no variables: it only finds the image. */
public class ScreenImageBindingImpl extends ScreenImageBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The image goes into slot 1 of the bindings array and slot 0 holds the root, so mapBindings
    // is asked for 2 slots.
    sViewsWithIds.put(com.nordanex.thor.R.id.pw_image, 1);
  }

  public ScreenImageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private ScreenImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, so nothing observable is watched and onFieldChange has nothing to report.
    super(bindingComponent, root, 0, (ImageView) bindings[1]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  /**
   * Java runs this initializer before the constructor body, where invalidateAll narrows it to 0x1,
   * the only bit this class sets.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
