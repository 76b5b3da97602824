/*
 * Looks up sixteen views in a booking-details layout, stores each one in the matching field of a
 * BookingDetailsController, and nulls every one of them in unbind. All lookups run in the
 * constructor, so every view must already be inflated under source. A missing id throws at
 * construction, as does a view of the wrong class, such as a plain TextView where a
 * LabeledTextView is expected. No click listeners are attached here, so unbind has only fields to
 * clear.
 */
package com.nordanex.thor.screens.booking.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordanex.thor.views.LabeledTextView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import hr.tht.espots.R;

public final class BookingDetailsController_ViewBinding implements Unbinder {
  private BookingDetailsController target;

  public BookingDetailsController_ViewBinding(BookingDetailsController target, View source) {
    this.target = target;

    // toolbar, btn_cancel and list resolve through hr.tht.espots.R, and every other id resolves
    // through com.nordanex.thor.R. Moving an id between the two R classes means changing the matching
    // reference here.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.chargePointText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_charge_point, "field 'chargePointText'", TextView.class);
    // toLtv and fromLtv require the LabeledTextView class. If the layout switches these ids to
    // another view type, this cast fails when the binding is built.
    target.toLtv = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.ltv_to, "field 'toLtv'", LabeledTextView.class);
    target.addressText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_address, "field 'addressText'", TextView.class);
    target.fromLtv = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.ltv_from, "field 'fromLtv'", LabeledTextView.class);
    target.chargePointLabelText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_charge_point_label, "field 'chargePointLabelText'", TextView.class);
    target.messageText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_select_message, "field 'messageText'", TextView.class);
    target.connectorLabelText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_connector_label, "field 'connectorLabelText'", TextView.class);
    target.connectorImage = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.iv_connector_icon, "field 'connectorImage'", ImageView.class);
    target.startBtn = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.btn_start_charging, "field 'startBtn'", MaterialButton.class);
    target.navigateBtn = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.fab_navigate, "field 'navigateBtn'", FloatingActionButton.class);
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'cancelBtn'", MaterialButton.class);
    target.editBtn = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.btn_edit, "field 'editBtn'", MaterialButton.class);
    target.connectorText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_connector, "field 'connectorText'", TextView.class);
    target.locationDetailsText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_location_details, "field 'locationDetailsText'", TextView.class);
    // This binding sets no adapter or layout manager on the RecyclerView. It only stores the view.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BookingDetailsController target = this.target;
    // Clearing this.target before the fields makes a second unbind throw instead of running again.
    // For example, calling unbind and then unbind once more gives IllegalStateException with
    // "Bindings already cleared."
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the controller's references to the old view tree. After unbind,
    // any use of these fields in the controller sees null.
    target.toolbar = null;
    target.chargePointText = null;
    target.toLtv = null;
    target.addressText = null;
    target.fromLtv = null;
    target.chargePointLabelText = null;
    target.messageText = null;
    target.connectorLabelText = null;
    target.connectorImage = null;
    target.startBtn = null;
    target.navigateBtn = null;
    target.cancelBtn = null;
    target.editBtn = null;
    target.connectorText = null;
    target.locationDetailsText = null;
    target.list = null;
  }
}
