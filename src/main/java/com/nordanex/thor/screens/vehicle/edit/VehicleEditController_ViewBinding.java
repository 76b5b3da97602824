package com.nordanex.thor.screens.vehicle.edit;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordanex.thor.R;
import com.nordanex.thor.views.ButtonManagingToolbar;
import com.nordanex.thor.views.ExtendedTextInputEditText;
import com.nordanex.thor.views.MaterialSpinner;
import com.nordanex.thor.views.TitleSummarySwitch;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * @generated ButterKnife-generated binder
 */
public final class VehicleEditController_ViewBinding implements Unbinder {
  private VehicleEditController target;

  private View saveButtonView;

  private View deleteButtonView;

  public VehicleEditController_ViewBinding(final VehicleEditController target, View source) {
    this.target = target;

    View view;
    target.rangeTil = Utils.findRequiredViewAsType(source, R.id.til_range, "field 'rangeTil'", TextInputLayout.class);
    target.capacityTil = Utils.findRequiredViewAsType(source, R.id.til_capacity, "field 'capacityTil'", TextInputLayout.class);
    target.maxPowerAcTil = Utils.findRequiredViewAsType(source, R.id.til_max_power_ac, "field 'maxPowerAcTil'", TextInputLayout.class);
    target.maxPowerDcTil = Utils.findRequiredViewAsType(source, R.id.til_max_power_dc, "field 'maxPowerDcTil'", TextInputLayout.class);
    target.rangeText = Utils.findRequiredViewAsType(source, R.id.et_range, "field 'rangeText'", ExtendedTextInputEditText.class);
    target.capacityText = Utils.findRequiredViewAsType(source, R.id.et_capacity, "field 'capacityText'", ExtendedTextInputEditText.class);
    target.maxPowerAcText = Utils.findRequiredViewAsType(source, R.id.et_max_power_ac, "field 'maxPowerAcText'", ExtendedTextInputEditText.class);
    target.maxPowerDcText = Utils.findRequiredViewAsType(source, R.id.et_max_power_dc, "field 'maxPowerDcText'", ExtendedTextInputEditText.class);
    target.modelSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_year, "field 'modelSpinner'", MaterialSpinner.class);
    target.vehicleModelText = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_model, "field 'vehicleModelText'", TextView.class);
    target.acPlugTypeSpinner = Utils.findRequiredViewAsType(source, R.id.sp_plug_type_ac, "field 'acPlugTypeSpinner'", MaterialSpinner.class);
    target.dcPlugTypeSpinner = Utils.findRequiredViewAsType(source, R.id.sp_plug_type_dc, "field 'dcPlugTypeSpinner'", MaterialSpinner.class);
    target.acEnabledSwitch = Utils.findRequiredViewAsType(source, R.id.sw_ac_connector_enabled, "field 'acEnabledSwitch'", TitleSummarySwitch.class);
    target.dcEnabledSwitch = Utils.findRequiredViewAsType(source, R.id.sw_dc_connector_enabled, "field 'dcEnabledSwitch'", TitleSummarySwitch.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'saveButton' and method 'onSaveClicked'");
    target.saveButton = Utils.castView(view, R.id.btn_save, "field 'saveButton'", MaterialButton.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, hr.tht.espots.R.id.btn_remove, "field 'deleteButton' and method 'onDeleteClicked'");
    target.deleteButton = Utils.castView(view, hr.tht.espots.R.id.btn_remove, "field 'deleteButton'", MaterialButton.class);
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, hr.tht.espots.R.id.toolbar, "field 'toolbar'", ButtonManagingToolbar.class);
    target.progressView = Utils.findRequiredView(source, R.id.loading_indicator, "field 'progressView'");
  }

  @Override
  public void unbind() {
    VehicleEditController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rangeTil = null;
    target.capacityTil = null;
    target.maxPowerAcTil = null;
    target.maxPowerDcTil = null;
    target.rangeText = null;
    target.capacityText = null;
    target.maxPowerAcText = null;
    target.maxPowerDcText = null;
    target.modelSpinner = null;
    target.vehicleModelText = null;
    target.acPlugTypeSpinner = null;
    target.dcPlugTypeSpinner = null;
    target.acEnabledSwitch = null;
    target.dcEnabledSwitch = null;
    target.saveButton = null;
    target.deleteButton = null;
    target.toolbar = null;
    target.progressView = null;

    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
  }
}
