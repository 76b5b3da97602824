/*
 * Wires a LoginController to its layout. The constructor looks up fourteen views under source and
 * stores them in the controller's fields. It also attaches debounced click listeners to five
 * buttons, each forwarding to one handler method on the controller. unbind reverses both steps and
 * may run only once per binding. The five view fields let it reach the clicked views after the
 * controller's own fields are nulled.
 */
package com.nordanex.thor.screens.login;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import hr.tht.espots.R;

/**
 * Binds the login screen's views and click handlers onto the controller, and undoes that in
 * unbind. Resource ids come from two R classes, hr.tht.espots.R and com.nordanex.thor.R, so each id
 * must exist in the one it is read from.
 */
public final class LoginController_ViewBinding implements Unbinder {
  /**
   * Controller being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private LoginController target;

  /**
   * Holds the reset-password button only so unbind can remove its click listener; the next four
   * fields do the same for the other clickable buttons.
   */
  private View view7f0900f3;

  private View view7f0900e4;

  private View view7f0900e6;

  private View view7f0900f0;

  private View view7f0900da;

  /**
   * Every lookup is required: ButterKnife's Utils throws if an id is missing under source or the
   * view is not of the requested class, and the quoted description names the field in that error.
   */
  public LoginController_ViewBinding(final LoginController target, View source) {
    this.target = target;

    View view;
    // toolbar, loginButton and registerButton use ids from the imported hr.tht.espots.R, while the
    // other ids name com.nordanex.thor.R in full.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.emailText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_email, "field 'emailText'", TextInputEditText.class);
    target.passwordText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_password, "field 'passwordText'", TextInputEditText.class);
    target.passwordTil = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.til_password, "field 'passwordTil'", TextInputLayout.class);
    // loginButton gets no listener here, unlike the five buttons bound below.
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'loginButton'", Button.class);
    // Bound as a plain View with no cast, so any view type under this id is accepted; rootLayout
    // and openIdLoadingOverlay are bound the same way.
    target.loadingView = Utils.findRequiredView(source, com.nordanex.thor.R.id.loading_indicator, "field 'loadingView'");
    // The view is found once and reused for the field cast and the listener, so the description
    // names both the field and the handler method.
    view = Utils.findRequiredView(source, com.nordanex.thor.R.id.btn_reset_password, "field 'resetPasswordButton' and method 'onResetPwClicked'");
    target.resetPasswordButton = Utils.castView(view, com.nordanex.thor.R.id.btn_reset_password, "field 'resetPasswordButton'", Button.class);
    view7f0900f3 = view;
    // The anonymous listener captures target, so the view keeps the controller reachable until
    // unbind clears it; DebouncingOnClickListener filters rapid repeat taps before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetPwClicked();
      }
    });
    target.rootLayout = Utils.findRequiredView(source, com.nordanex.thor.R.id.linearLayout, "field 'rootLayout'");
    view = Utils.findRequiredView(source, com.nordanex.thor.R.id.btn_facebook, "field 'facebookButton' and method 'onFacebookClicked'");
    target.facebookButton = Utils.castView(view, com.nordanex.thor.R.id.btn_facebook, "field 'facebookButton'", MaterialButton.class);
    view7f0900e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookClicked();
      }
    });
    view = Utils.findRequiredView(source, com.nordanex.thor.R.id.btn_google, "field 'googleButton' and method 'onGoogleClicked'");
    target.googleButton = Utils.castView(view, com.nordanex.thor.R.id.btn_google, "field 'googleButton'", MaterialButton.class);
    view7f0900e6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoogleClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'registerButton' and method 'onRegisterClicked'");
    target.registerButton = Utils.castView(view, R.id.btn_register, "field 'registerButton'", MaterialButton.class);
    view7f0900f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClicked();
      }
    });
    view = Utils.findRequiredView(source, com.nordanex.thor.R.id.btn_custom_federation, "field 'customFederationButton' and method 'onCustomFederationClicked'");
    target.customFederationButton = Utils.castView(view, com.nordanex.thor.R.id.btn_custom_federation, "field 'customFederationButton'", MaterialButton.class);
    view7f0900da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCustomFederationClicked();
      }
    });
    target.openIdLoadingProgressBar = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.loading_progress_bar, "field 'openIdLoadingProgressBar'", ProgressBar.class);
    target.openIdLoadingOverlay = Utils.findRequiredView(source, com.nordanex.thor.R.id.loading_overlay, "field 'openIdLoadingOverlay'");
  }

  @Override
  public void unbind() {
    LoginController target = this.target;
    // A second call throws rather than touching the already-cleared fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.emailText = null;
    target.passwordText = null;
    target.passwordTil = null;
    target.loginButton = null;
    target.loadingView = null;
    target.resetPasswordButton = null;
    target.rootLayout = null;
    target.facebookButton = null;
    target.googleButton = null;
    target.registerButton = null;
    target.customFederationButton = null;
    target.openIdLoadingProgressBar = null;
    target.openIdLoadingOverlay = null;

    // Removing each listener drops the views' hold on the controller through the captured target.
    view7f0900f3.setOnClickListener(null);
    view7f0900f3 = null;
    view7f0900e4.setOnClickListener(null);
    view7f0900e4 = null;
    view7f0900e6.setOnClickListener(null);
    view7f0900e6 = null;
    view7f0900f0.setOnClickListener(null);
    view7f0900f0 = null;
    view7f0900da.setOnClickListener(null);
    view7f0900da = null;
  }
}
