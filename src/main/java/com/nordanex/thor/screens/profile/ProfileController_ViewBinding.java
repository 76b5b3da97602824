/*
 * Binds the profile form's LinearLayout (layout_form) to root and its NestedScrollView
 * (view_registration_form) to scrollView on a ProfileController, and clears both in unbind.
 */
package com.nordanex.thor.screens.profile;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordanex.thor.R;

public final class ProfileController_ViewBinding implements Unbinder {
  private ProfileController target;

  public ProfileController_ViewBinding(ProfileController target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.layout_form, "field 'root'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.view_registration_form, "field 'scrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    ProfileController target = this.target;
    // unbind is single-use: the held target is nulled before the fields, so a repeated call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.scrollView = null;
  }
}
