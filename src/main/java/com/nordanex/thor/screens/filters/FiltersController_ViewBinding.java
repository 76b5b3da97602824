/*
 * Connects a FiltersController to the views of its layout. The constructor looks up each required
 * view by id, assigns it to the matching controller field, and sends clicks on the reset and apply
 * buttons to onBtnResetClicked and onBtnApplyClicked. unbind reverses this by clearing every field
 * and both click listeners. It may run only once per binding, and the controller's bound fields
 * are usable only between the constructor and unbind.
 */
package com.nordanex.thor.screens.filters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordanex.thor.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;

public final class FiltersController_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which is how a second unbind call is detected.
   */
  private FiltersController target;

  /**
   * The reset button as a plain View, kept so unbind can still remove its click listener after the
   * controller's typed field has been set to null.
   */
  private View view7f0900f2;

  /**
   * The apply button as a plain View, kept for the same listener cleanup as the reset button.
   */
  private View view7f0900d0;

  public FiltersController_ViewBinding(final FiltersController target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException if the id is absent or the view has another type.
    // The quoted text names the field in that message, so a layout missing any of these views
    // fails here at bind time rather than later with a NullPointerException.
    target.minPowerLabelText = Utils.findRequiredViewAsType(source, R.id.tv_min_power_label, "field 'minPowerLabelText'", TextView.class);
    target.currentPower = Utils.findRequiredViewAsType(source, R.id.tv_current_power, "field 'currentPower'", TextView.class);
    target.currentPowerNoLimitations = Utils.findRequiredViewAsType(source, R.id.tv_current_power_no_limitations, "field 'currentPowerNoLimitations'", TextView.class);
    target.plugsTitleText = Utils.findRequiredViewAsType(source, R.id.tv_plugs_title, "field 'plugsTitleText'", TextView.class);
    target.chargersTitleText = Utils.findRequiredViewAsType(source, R.id.tv_chargers_title, "field 'chargersTitleText'", TextView.class);
    target.poiTitleText = Utils.findRequiredViewAsType(source, R.id.tv_poi_title, "field 'poiTitleText'", TextView.class);
    target.filtersList = Utils.findRequiredViewAsType(source, R.id.plug_type_list, "field 'filtersList'", RecyclerView.class);
    target.chargerAttributesList = Utils.findRequiredViewAsType(source, R.id.charger_attributes_list, "field 'chargerAttributesList'", LinearLayout.class);
    target.poiChipGroup = Utils.findRequiredViewAsType(source, R.id.amount_chip_group, "field 'poiChipGroup'", ChipGroup.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    // One untyped lookup serves both the typed button field, which is checked by the cast below,
    // and the click listener.
    view = Utils.findRequiredView(source, R.id.btn_reset_filters, "field 'btnReset' and method 'onBtnResetClicked'");
    target.btnReset = Utils.castView(view, R.id.btn_reset_filters, "field 'btnReset'", MaterialButton.class);
    view7f0900f2 = view;
    // The anonymous listener captures target, so the button keeps the controller reachable until
    // unbind detaches it. The debouncing base class drops taps that come in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnResetClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_apply_filters, "field 'btnApply' and method 'onBtnApplyClicked'");
    target.btnApply = Utils.castView(view, R.id.btn_apply_filters, "field 'btnApply'", MaterialButton.class);
    view7f0900d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnApplyClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FiltersController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any later call fail the null check above.
    this.target = null;

    target.minPowerLabelText = null;
    target.currentPower = null;
    target.currentPowerNoLimitations = null;
    target.plugsTitleText = null;
    target.chargersTitleText = null;
    target.poiTitleText = null;
    target.filtersList = null;
    target.chargerAttributesList = null;
    target.poiChipGroup = null;
    target.seekBar = null;
    target.btnReset = null;
    target.btnApply = null;

    // Detaching the listeners releases the captured controller from views that may outlive it.
    view7f0900f2.setOnClickListener(null);
    view7f0900f2 = null;
    view7f0900d0.setOnClickListener(null);
    view7f0900d0 = null;
  }
}
