/*
 * Binds the action button, the title, number, issue-date and expired-message texts and the toolbar
 * of an RFID edit screen into an RFIDEditController, and clears them on unbind. Views are looked
 * up in source by id. unbind drops the binder's own reference first, then nulls each field, and
 * throws if the bindings were already cleared.
 */
package com.nordanex.thor.screens.rfid.edit;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordanex.thor.R;
import com.google.android.material.button.MaterialButton;

public final class RFIDEditController_ViewBinding implements Unbinder {
  private RFIDEditController target;

  public RFIDEditController_ViewBinding(RFIDEditController target, View source) {
    this.target = target;

    // Throws IllegalStateException if source lacks this id or holds a view here that is not a
    // MaterialButton; the same holds for each lookup below.
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'actionButton'", MaterialButton.class);
    // The title and toolbar ids come from the hr.tht.espots R class, and the rest from
    // com.nordanex.thor.R.
    target.titleText = Utils.findRequiredViewAsType(source, hr.tht.espots.R.id.tv_title, "field 'titleText'", TextView.class);
    target.numberText = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'numberText'", TextView.class);
    target.issuedText = Utils.findRequiredViewAsType(source, R.id.tv_date_issued, "field 'issuedText'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, hr.tht.espots.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.expiredMessageText = Utils.findRequiredViewAsType(source, R.id.tv_expired_message, "field 'expiredMessageText'", TextView.class);
  }

  @Override
  public void unbind() {
    RFIDEditController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionButton = null;
    target.titleText = null;
    target.numberText = null;
    target.issuedText = null;
    target.toolbar = null;
    target.expiredMessageText = null;
  }
}
