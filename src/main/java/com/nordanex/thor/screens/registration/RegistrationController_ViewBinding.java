/*
 * Binds the registration form views onto a RegistrationController: a loading indicator, the
 * scrolling form, its root and inner LinearLayouts, an error TextView and the Toolbar. Views are
 * looked up under source during construction and released in unbind, which may run once per
 * binding.
 */
package com.nordanex.thor.screens.registration;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordanex.thor.R;

public final class RegistrationController_ViewBinding implements Unbinder {
  private RegistrationController target;

  public RegistrationController_ViewBinding(RegistrationController target, View source) {
    this.target = target;

    // progressView is stored as a plain View, so loading_indicator may be any view class; the
    // other fields are cast and throw on a type mismatch.
    target.progressView = Utils.findRequiredView(source, R.id.loading_indicator, "field 'progressView'");
    target.formScrollView = Utils.findRequiredViewAsType(source, R.id.view_registration_form, "field 'formScrollView'", ScrollView.class);
    // layout_form_root and layout_form are distinct ids bound to separate LinearLayout fields.
    target.formLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_form_root, "field 'formLayoutRoot'", LinearLayout.class);
    target.formLayout = Utils.findRequiredViewAsType(source, R.id.layout_form, "field 'formLayout'", LinearLayout.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'errorText'", TextView.class);
    // The toolbar id comes from hr.tht.espots.R, while the rest use com.nordanex.thor.R.
    target.toolbar = Utils.findRequiredViewAsType(source, hr.tht.espots.R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    RegistrationController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressView = null;
    target.formScrollView = null;
    target.formLayoutRoot = null;
    target.formLayout = null;
    target.errorText = null;
    target.toolbar = null;
  }
}
