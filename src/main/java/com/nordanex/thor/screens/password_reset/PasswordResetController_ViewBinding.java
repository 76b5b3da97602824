/*
 * Binds a PasswordResetController to its layout. Six views are stored in the controller's fields.
 * The send-email button gets a debounced listener that calls onSendEmailClicked. unbind, allowed
 * once, nulls those fields and removes that listener.
 */
package com.nordanex.thor.screens.password_reset;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordanex.thor.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public final class PasswordResetController_ViewBinding implements Unbinder {
  private PasswordResetController target;

  /**
   * Holds the send-email button so unbind can still reach it after the controller's field is
   * nulled.
   */
  private View view7f0900f8;

  public PasswordResetController_ViewBinding(final PasswordResetController target, View source) {
    this.target = target;

    View view;
    // Each lookup is required; an absent id or a view of the wrong class throws, naming the field
    // from the description string.
    target.introductionText = Utils.findRequiredViewAsType(source, R.id.tv_enter_email, "field 'introductionText'", TextView.class);
    target.emailTil = Utils.findRequiredViewAsType(source, R.id.til_email, "field 'emailTil'", TextInputLayout.class);
    // The email field is bound as a plain EditText, while its wrapper emailTil is a
    // TextInputLayout.
    target.emailText = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'emailText'", EditText.class);
    // One lookup serves both the field cast and the listener, which is why the description lists
    // the field and the method.
    view = Utils.findRequiredView(source, R.id.btn_send_email, "field 'sendEmailButton' and method 'onSendEmailClicked'");
    target.sendEmailButton = Utils.castView(view, R.id.btn_send_email, "field 'sendEmailButton'", MaterialButton.class);
    view7f0900f8 = view;
    // DebouncingOnClickListener drops rapid repeat taps, and the anonymous class captures target
    // until unbind clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendEmailClicked();
      }
    });
    // The toolbar id is read from hr.tht.espots.R, unlike the other ids in this file, which come
    // from com.nordanex.thor.R.
    target.toolbar = Utils.findRequiredViewAsType(source, hr.tht.espots.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // progessView accepts any view type, since no class is requested for this id.
    target.progessView = Utils.findRequiredView(source, R.id.loading_indicator, "field 'progessView'");
  }

  @Override
  public void unbind() {
    PasswordResetController target = this.target;
    // Throws on a second unbind instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.introductionText = null;
    target.emailTil = null;
    target.emailText = null;
    target.sendEmailButton = null;
    target.toolbar = null;
    target.progessView = null;

    // Removing the listener ends the button's reference to the controller.
    view7f0900f8.setOnClickListener(null);
    view7f0900f8 = null;
  }
}
