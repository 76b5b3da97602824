/*
 * Fills an RFIDController's list, two label FABs and refresh layout with views found by id in a
 * source view, and nulls those fields again on unbind, which works only once before it throws.
 */
package com.nordanex.thor.screens.rfid;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordanex.thor.R;
import com.nordanex.thor.views.ViewLabelFab;

public final class RFIDController_ViewBinding implements Unbinder {
  private RFIDController target;

  public RFIDController_ViewBinding(RFIDController target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException when the id is absent from source or the view found
    // there is of another type.
    target.list = Utils.findRequiredViewAsType(source, R.id.rfid_list, "field 'list'", RecyclerView.class);
    // Some ids come from the hr.tht.espots R class and others from com.nordanex.thor.R; both must
    // resolve to views inside the same source view.
    target.addRfidFab = Utils.findRequiredViewAsType(source, hr.tht.espots.R.id.fab_add_rfid, "field 'addRfidFab'", ViewLabelFab.class);
    target.orderRfidFab = Utils.findRequiredViewAsType(source, hr.tht.espots.R.id.fab_order_rfid, "field 'orderRfidFab'", ViewLabelFab.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RFIDController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call stop at the check above.
    this.target = null;

    target.list = null;
    target.addRfidFab = null;
    target.orderRfidFab = null;
    target.refreshLayout = null;
  }
}
