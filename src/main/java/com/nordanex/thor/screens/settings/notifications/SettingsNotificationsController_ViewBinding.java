/*
 * Attaches the notification-settings controller to its inflated layout by finding each required
 * view under the source root and writing it into the controller's fields, then detaches them in
 * unbind. The layout must contain every listed ID, because a missing view, or one of the wrong
 * class, makes the lookup throw before the controller can be used.
 */
package com.nordanex.thor.screens.settings.notifications;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hr.tht.espots.R;

public final class SettingsNotificationsController_ViewBinding implements Unbinder {
  private SettingsNotificationsController target;

  public SettingsNotificationsController_ViewBinding(SettingsNotificationsController target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Looked up without a type check, so the loading indicator may be any View class.
    target.progressView = Utils.findRequiredView(source, com.nordanex.thor.R.id.loading_indicator, "field 'progressView'");
    target.list = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.list_settings, "field 'list'", RecyclerView.class);
    target.inAppMessagesSectionTitle = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_in_app_messages, "field 'inAppMessagesSectionTitle'", TextView.class);
    target.showPreauthSettingTitle = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_show_pre_auth_ammount, "field 'showPreauthSettingTitle'", TextView.class);
    target.showPreauthSwitch = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.sw_show_pre_auth_ammount, "field 'showPreauthSwitch'", Switch.class);
  }

  @Override
  public void unbind() {
    SettingsNotificationsController target = this.target;
    // Nulling the stored target first means a repeated unbind throws rather than clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.progressView = null;
    target.list = null;
    target.inAppMessagesSectionTitle = null;
    target.showPreauthSettingTitle = null;
    target.showPreauthSwitch = null;
  }
}
