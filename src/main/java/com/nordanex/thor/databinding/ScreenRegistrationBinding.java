/*
 * Hand-written view binding for the registration screen. The constructor finds the form views
 * under a LinearLayout root, and a nested holder reaches into the included top bar.
 */
package com.nordanex.thor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.nordanex.thor.R;

/** View binding for the registration form: the top bar with its loading indicator, the error and the form. */
public final class ScreenRegistrationBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final Include10 include10;
  @NonNull public final ScrollView viewRegistrationForm;
  @NonNull public final LinearLayout layoutFormRoot;
  @NonNull public final LinearLayout layoutForm;
  @NonNull public final TextView tvError;

  /** The top bar: its toolbar and loading indicator. */
  public static final class Include10 {
    @NonNull public final View loadingIndicator;
    @NonNull public final Toolbar toolbar;

    Include10(@NonNull View root) {
      // Both ids are searched from the include's root downward, so these views must belong to the
      // included layout.
      this.loadingIndicator = root.findViewById(R.id.loading_indicator);
      this.toolbar = root.findViewById(R.id.toolbar);
    }
  }

  /**
   * Each view is looked up once, and the include's view becomes the starting point of the nested
   * holder's search.
   */
  private ScreenRegistrationBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.include10 = new Include10(rootView.findViewById(R.id.include10));
    this.viewRegistrationForm = rootView.findViewById(R.id.view_registration_form);
    this.layoutFormRoot = rootView.findViewById(R.id.layout_form_root);
    this.layoutForm = rootView.findViewById(R.id.layout_form);
    this.tvError = rootView.findViewById(R.id.tv_error);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and then added by hand, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.screen_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast requires the layout's root element to be a LinearLayout.
    return new ScreenRegistrationBinding((LinearLayout) root);
  }
}
