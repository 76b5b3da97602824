/*
 * Binds the toolbar of the plain app bar once, at construction, and otherwise does nothing. It has
 * no variables, so every binding hook is empty or returns false.
 */
package com.nordanex.thor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.nordanex.thor.R;

/** Data binding of the plain app bar (a toolbar, no variables); screens include it and bind it as their child. */
public final class AppBarPlainBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;

  /**
   * 0 is the number of observable fields tracked. requireViewById throws if the layout has no
   * toolbar, and setRootTag ties the root view to this binding.
   */
  public AppBarPlainBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    this.toolbar = root.requireViewById(R.id.toolbar);
    setRootTag(root);
  }

  @NonNull
  public static AppBarPlainBinding bind(@NonNull View rootView) {
    return new AppBarPlainBinding(null, rootView);
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object value) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
