/*
 * Extends the drawer base binding to attach the simple-menu controller to its layout. The
 * superclass constructor binds its views first, and then this class fills six action buttons, the
 * login button, the version and greeting texts, and the current-charging group and texts. Two
 * views get click handlers, the login button and the charging background, and both are remembered
 * so unbind can detach them. unbind clears this class's references and listeners and then
 * delegates to the base class.
 */
package com.nordanex.thor.screens.simple_menu;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordanex.thor.R;
import com.nordanex.thor.base.drawer.DrawerBaseController_ViewBinding;
import com.google.android.material.button.MaterialButton;

public final class SimpleMenuController_ViewBinding extends DrawerBaseController_ViewBinding {
  private SimpleMenuController target;

  private View btnLoginView;

  /**
   * Used only for its click listener; the controller has no field for this view.
   */
  private View chargingBackgroundView;

  public SimpleMenuController_ViewBinding(final SimpleMenuController target, View source) {
    // The base constructor runs first, so its views are bound before this class's lookups.
    super(target, source);

    this.target = target;

    target.btnActionOne = Utils.findRequiredViewAsType(source, R.id.btn_action_one, "field 'btnActionOne'", MaterialButton.class);
    target.btnActionTwo = Utils.findRequiredViewAsType(source, R.id.btn_action_two, "field 'btnActionTwo'", MaterialButton.class);
    target.btnActionThree = Utils.findRequiredViewAsType(source, R.id.btn_action_three, "field 'btnActionThree'", MaterialButton.class);
    target.btnActionFour = Utils.findRequiredViewAsType(source, R.id.btn_action_four, "field 'btnActionFour'", MaterialButton.class);
    target.btnActionFive = Utils.findRequiredViewAsType(source, R.id.btn_action_five, "field 'btnActionFive'", MaterialButton.class);
    target.btnActionSix = Utils.findRequiredViewAsType(source, R.id.btn_action_six, "field 'btnActionSix'", MaterialButton.class);
    // The login button's ID comes from the hr.tht.espots resource class, unlike the other IDs in
    // this constructor.
    View view = Utils.findRequiredView(source, hr.tht.espots.R.id.btn_login, "field 'btnLogin' and method 'onLoginClicked'");
    target.btnLogin = Utils.castView(view, hr.tht.espots.R.id.btn_login, "field 'btnLogin'", MaterialButton.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClicked();
      }
    });
    target.versionText = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'versionText'", TextView.class);
    target.greetingText = Utils.findRequiredViewAsType(source, R.id.tv_greeting, "field 'greetingText'", TextView.class);
    target.currentChargingGroup = Utils.findRequiredViewAsType(source, R.id.group_current_charging, "field 'currentChargingGroup'", Group.class);
    target.currentChargingText = Utils.findRequiredViewAsType(source, R.id.tv_charging_progress, "field 'currentChargingText'", TextView.class);
    target.currentChargingValueText = Utils.findRequiredViewAsType(source, R.id.tv_charging_progress_value, "field 'currentChargingValueText'", TextView.class);
    // The description names only the method, because no controller field receives this view.
    view = Utils.findRequiredView(source, R.id.view_charging_background, "method 'onCurrentChargingClicked'");
    chargingBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCurrentChargingClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SimpleMenuController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this class's target first makes a second unbind throw here, before super.unbind is
    // reached.
    this.target = null;

    target.btnActionOne = null;
    target.btnActionTwo = null;
    target.btnActionThree = null;
    target.btnActionFour = null;
    target.btnActionFive = null;
    target.btnActionSix = null;
    target.btnLogin = null;
    target.versionText = null;
    target.greetingText = null;
    target.currentChargingGroup = null;
    target.currentChargingText = null;
    target.currentChargingValueText = null;

    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    chargingBackgroundView.setOnClickListener(null);
    chargingBackgroundView = null;

    // Called last, so the base class clears its bindings only after this class has released its
    // own fields and listeners.
    super.unbind();
  }
}
