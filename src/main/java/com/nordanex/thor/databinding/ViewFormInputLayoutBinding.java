/*
 * View binding for a text field whose root is the input layout itself. bind checks for the inner
 * edit text, and inflate reuses bind.
 */
package com.nordanex.thor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.nordanex.thor.R;

/** View binding for a form's text field. */
public final class ViewFormInputLayoutBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputLayout tilForm;

  @NonNull
  public final TextInputEditText etForm;

  private ViewFormInputLayoutBinding(@NonNull TextInputLayout rootView, @NonNull TextInputEditText etForm) {
    this.rootView = rootView;
    // tilForm and the root are the same object.
    this.tilForm = rootView;
    this.etForm = etForm;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFormInputLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated detached and then added by hand, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_form_input_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFormInputLayoutBinding bind(@NonNull View rootView) {
    // findChildViewById searches only below rootView, so the edit text must be a descendant of the
    // input layout.
    TextInputEditText etForm = ViewBindings.findChildViewById(rootView, R.id.et_form);
    if (etForm == null) {
      // A missing edit text fails here, with its resource name in the message, rather than later
      // when it is used.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.et_form));
    }
    // The cast requires the root to be a TextInputLayout.
    return new ViewFormInputLayoutBinding((TextInputLayout) rootView, etForm);
  }
}
