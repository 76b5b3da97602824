/*
 * Binds an AboutController's three text views and toolbar to the views of an inflated layout, and
 * clears those references again in unbind. Each lookup throws if the id is missing or the view has
 * a different class. The quoted field name is used only in that error message.
 */
package com.nordanex.thor.screens.about;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordanex.thor.R;

public final class AboutController_ViewBinding implements Unbinder {
  private AboutController target;

  public AboutController_ViewBinding(AboutController target, View source) {
    this.target = target;

    target.appNameText = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'appNameText'", TextView.class);
    target.legalText = Utils.findRequiredViewAsType(source, R.id.tv_legal, "field 'legalText'", TextView.class);
    target.versionText = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'versionText'", TextView.class);
    // This id comes from hr.tht.espots.R, while the others come from com.nordanex.thor.R. The
    // inflated layout must contain both.
    target.toolbar = Utils.findRequiredViewAsType(source, hr.tht.espots.R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    AboutController target = this.target;
    // A second unbind finds target already null and throws, because the first call cleared
    // this.target before nulling the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appNameText = null;
    target.legalText = null;
    target.versionText = null;
    target.toolbar = null;
  }
}
