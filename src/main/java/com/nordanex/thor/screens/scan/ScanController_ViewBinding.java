/*
 * Binds the camera preview, graphic overlay, instruction text, torch button, error group and
 * permission views of a scan screen into a ScanController, and nulls them all on unbind.
 * CameraSourcePreview and GraphicOverlay are used without an import, so they resolve from this
 * same package. Binding succeeds only if every id is present in source with the expected type, and
 * unbind may be called just once.
 */
package com.nordanex.thor.screens.scan;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordanex.thor.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ScanController_ViewBinding implements Unbinder {
  private ScanController target;

  public ScanController_ViewBinding(ScanController target, View source) {
    this.target = target;

    target.firePreview = Utils.findRequiredViewAsType(source, R.id.firePreview, "field 'firePreview'", CameraSourcePreview.class);
    target.fireFaceOverlay = Utils.findRequiredViewAsType(source, R.id.fireFaceOverlay, "field 'fireFaceOverlay'", GraphicOverlay.class);
    target.scanInstructionsText = Utils.findRequiredViewAsType(source, R.id.tv_scan_instruction, "field 'scanInstructionsText'", TextView.class);
    target.torchFab = Utils.findRequiredViewAsType(source, R.id.fab_torch, "field 'torchFab'", FloatingActionButton.class);
    // groupScanError is a ConstraintLayout Group, which sets the visibility of the views it
    // references together rather than holding them as children.
    target.groupScanError = Utils.findRequiredViewAsType(source, R.id.group_scan_error, "field 'groupScanError'", Group.class);
    target.enablePermission = Utils.findRequiredViewAsType(source, R.id.btn_enable_permission, "field 'enablePermission'", MaterialButton.class);
    target.permissionDetails = Utils.findRequiredViewAsType(source, R.id.tv_permission_details, "field 'permissionDetails'", TextView.class);
  }

  @Override
  public void unbind() {
    ScanController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firePreview = null;
    target.fireFaceOverlay = null;
    target.scanInstructionsText = null;
    target.torchFab = null;
    target.groupScanError = null;
    target.enablePermission = null;
    target.permissionDetails = null;
  }
}
