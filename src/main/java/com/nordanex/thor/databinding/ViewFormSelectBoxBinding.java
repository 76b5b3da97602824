/*
 * View binding for a layout whose only view is a MaterialSpinner, exposed both as the root and as
 * spinner.
 */
package com.nordanex.thor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nordanex.thor.R;
import com.nordanex.thor.views.MaterialSpinner;

/** View binding for a form's select box. */
public final class ViewFormSelectBoxBinding implements ViewBinding {
  @NonNull
  private final MaterialSpinner<?> rootView;

  /**
   * The wildcard leaves the item type to callers, since the binding cannot know it.
   */
  @NonNull
  public final MaterialSpinner<?> spinner;

  private ViewFormSelectBoxBinding(@NonNull MaterialSpinner<?> rootView) {
    this.rootView = rootView;
    this.spinner = rootView;
  }

  @Override
  @NonNull
  public MaterialSpinner<?> getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFormSelectBoxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_form_select_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The view is inflated detached and then added by hand, so parent must be non-null when
    // attaching; the cast needs the layout's root to be a MaterialSpinner.
    return new ViewFormSelectBoxBinding((MaterialSpinner<?>) root);
  }
}
