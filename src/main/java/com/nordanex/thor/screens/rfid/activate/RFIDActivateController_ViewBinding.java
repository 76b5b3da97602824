/*
 * Wires a toolbar, two radio buttons and three text views of an RFID activation screen into an
 * RFIDActivateController, and releases them on unbind. The constructor copies each view found in
 * source into the controller's fields. unbind sets every one of them back to null, so the
 * controller keeps no view references after its view is gone, and a second call throws
 * IllegalStateException.
 */
package com.nordanex.thor.screens.rfid.activate;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordanex.thor.views.ButtonManagingToolbar;

import hr.tht.espots.R;

public final class RFIDActivateController_ViewBinding implements Unbinder {
  private RFIDActivateController target;

  public RFIDActivateController_ViewBinding(RFIDActivateController target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class fails here with IllegalStateException, before any
    // field below is set.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ButtonManagingToolbar.class);
    // These ids come from com.nordanex.thor.R, while the toolbar id comes from the imported
    // hr.tht.espots R class.
    target.activateThirdPartyRadio = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.rb_activate_third_party, "field 'activateThirdPartyRadio'", RadioButton.class);
    target.activateFirstPartyRadio = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.rb_activate_first_party, "field 'activateFirstPartyRadio'", RadioButton.class);
    target.thirdPartyDescText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_third_party_desc, "field 'thirdPartyDescText'", TextView.class);
    target.thirdPartyLinkText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_third_party_link, "field 'thirdPartyLinkText'", TextView.class);
    target.firstPartyDescText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_first_party_desc, "field 'firstPartyDescText'", TextView.class);
  }

  @Override
  public void unbind() {
    RFIDActivateController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields are cleared means a repeat call fails at the check above
    // instead of clearing again.
    this.target = null;

    target.toolbar = null;
    target.activateThirdPartyRadio = null;
    target.activateFirstPartyRadio = null;
    target.thirdPartyDescText = null;
    target.thirdPartyLinkText = null;
    target.firstPartyDescText = null;
  }
}
