/*
 * Binds the single ConstraintLayout Group with id group_start_charging to a
 * StartChargingBottomSheetUiManager and clears it again in unbind, which throws if it runs twice.
 */
package com.nordanex.thor.screens.charging.start;

import android.view.View;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordanex.thor.R;

public final class StartChargingBottomSheetUiManager_ViewBinding implements Unbinder {
  private StartChargingBottomSheetUiManager target;

  public StartChargingBottomSheetUiManager_ViewBinding(StartChargingBottomSheetUiManager target,
      View source) {
    this.target = target;

    // StartChargingController also binds this same id to its own startChargingGroup field, so both
    // objects refer to one Group when they share a view tree.
    target.startChargingGroup = Utils.findRequiredViewAsType(source, R.id.group_start_charging, "field 'startChargingGroup'", Group.class);
  }

  @Override
  public void unbind() {
    StartChargingBottomSheetUiManager target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startChargingGroup = null;
  }
}
