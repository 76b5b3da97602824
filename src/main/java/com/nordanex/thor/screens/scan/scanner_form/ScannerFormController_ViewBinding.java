/*
 * Connects a text input layout, its edit text and an action button of a scanner form to a
 * ScannerFormController, then nulls those three fields on unbind.
 */
package com.nordanex.thor.screens.scan.scanner_form;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordanex.thor.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ScannerFormController_ViewBinding implements Unbinder {
  private ScannerFormController target;

  public ScannerFormController_ViewBinding(ScannerFormController target, View source) {
    this.target = target;

    // The layout and its inner edit text are bound as separate fields; each lookup throws
    // IllegalStateException when the id is missing or the type differs.
    target.scanValueTil = Utils.findRequiredViewAsType(source, R.id.til_scan_value, "field 'scanValueTil'", TextInputLayout.class);
    target.scanValueTiet = Utils.findRequiredViewAsType(source, R.id.tiet_scan_value, "field 'scanValueTiet'", TextInputEditText.class);
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'actionButton'", MaterialButton.class);
  }

  @Override
  public void unbind() {
    ScannerFormController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws because target is cleared here.
    this.target = null;

    target.scanValueTil = null;
    target.scanValueTiet = null;
    target.actionButton = null;
  }
}
