/*
 * Binds the running charging session's timings layout by hand. The constructor finds each view
 * once, and nested holders group the simple and roaming panels. setViewmodel makes render redraw
 * the whole page from the view model's observable fields: a change to any of the six watched
 * fields posts one full render, so render reads every field afresh. setController hooks the mode
 * switch to the controller and forwards only touches, so render's own setChecked calls are not
 * echoed back. inflate builds the binding; the two setters can then be called in either order.
 */
package com.nordanex.thor.databinding;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.nordanex.thor.R;
import com.nordanex.thor.screens.charging.current_v3.ChargingState;
import com.nordanex.thor.screens.charging.current_v3.timings.CurrentChargingTimingsController;
import com.nordanex.thor.screens.charging.current_v3.timings.CurrentChargingTimingsViewModel;
import com.nordanex.thor.screens.charging.current_v3.timings.CurrentChargingViewMode;
import com.nordanex.thor.views.ChargingGaugeView;

/**
 * Binding for the running session's timings page. Its variables: the view model (the gauge mode
 * picks the advanced gauge, the simple view or the roaming view; the duration, the planned
 * departure and the switch follow its fields) and the controller (the switch calls it).
 */
public final class ScreenCurrentChargingV3TimingsBinding implements ViewBinding {
  @NonNull private final View rootView;
  @NonNull public final LinearLayout clStatus;
  @NonNull public final ImageView ivStatusIcon;
  @NonNull public final TextView tvStatusMsg;
  @NonNull public final LinearLayout gaugeLayout;
  @NonNull public final ChargingGaugeView vcvaChargingViewAdvanced;
  @NonNull public final SimpleView viewCurrentChargingSimple;
  @NonNull public final RoamingView roamingView;
  @NonNull public final SwitchMaterial switchAdvanced;
  @NonNull public final TextView tvSessionDuration;
  @NonNull public final TextView tvPlannedDeparture;
  @NonNull public final ValueRow vildShowPricing;

  @Nullable private CurrentChargingTimingsViewModel viewmodel;
  @Nullable private CurrentChargingTimingsController controller;

  /** A row of one value; its root is the value's text. */
  public static final class ValueRow {
    @NonNull public final TextView root;

    ValueRow(@NonNull View root) {
      // The view found by id is itself the text, so it is cast straight to TextView; a row whose
      // root is not a TextView fails here with a ClassCastException.
      this.root = (TextView) root;
    }
  }

  public static final class ConsumedEnergy {
    @NonNull public final TextView root;
    @NonNull public final TextView tvConsumedEnergy;

    ConsumedEnergy(@NonNull View root) {
      this.root = (TextView) root;
      // Both fields hold the same TextView, because the included layout's root is its only text.
      this.tvConsumedEnergy = this.root;
    }
  }

  public static final class AddedRange {
    @NonNull public final TextView root;
    @NonNull public final TextView tvAddedRange;

    AddedRange(@NonNull View root) {
      this.root = (TextView) root;
      // As in ConsumedEnergy, the added range text and the root are one and the same view.
      this.tvAddedRange = this.root;
    }
  }

  public static final class SimpleView {
    @NonNull public final View root;
    @NonNull public final TextView tvSimpleEnergy;
    @NonNull public final View viewSepparator;

    SimpleView(@NonNull View root) {
      this.root = root;
      // requireViewById throws IllegalArgumentException when the id is absent under this root, so
      // a panel lacking either view fails while the binding is built, not at first use.
      this.tvSimpleEnergy = root.requireViewById(R.id.tv_simple_energy);
      this.viewSepparator = root.requireViewById(R.id.view_sepparator);
    }
  }

  public static final class RoamingView {
    @NonNull public final View root;
    @NonNull public final ConsumedEnergy layoutConsumedEnergy;
    @NonNull public final View separator;
    @NonNull public final AddedRange layoutAddedRange;
    @NonNull public final TextView tvRoamingText;

    RoamingView(@NonNull View root) {
      this.root = root;
      // Each of the two included rows is wrapped in its own holder around a single TextView.
      this.layoutConsumedEnergy = new ConsumedEnergy(root.requireViewById(R.id.layout_consumed_energy));
      this.separator = root.requireViewById(R.id.separator);
      this.layoutAddedRange = new AddedRange(root.requireViewById(R.id.layout_added_range));
      this.tvRoamingText = root.requireViewById(R.id.tv_roaming_text);
    }
  }

  private ScreenCurrentChargingV3TimingsBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.clStatus = rootView.requireViewById(R.id.cl_status);
    this.ivStatusIcon = rootView.requireViewById(R.id.iv_status_icon);
    this.tvStatusMsg = rootView.requireViewById(R.id.tv_status_msg);
    this.gaugeLayout = rootView.requireViewById(R.id.gauge_layout);
    this.vcvaChargingViewAdvanced = rootView.requireViewById(R.id.vcva_charging_view_advanced);
    this.viewCurrentChargingSimple = new SimpleView(rootView.requireViewById(R.id.view_current_charging_simple));
    this.roamingView = new RoamingView(rootView.requireViewById(R.id.roaming_view));
    this.switchAdvanced = rootView.requireViewById(R.id.switch_advanced);
    this.tvSessionDuration = rootView.requireViewById(R.id.tv_session_duration);
    this.tvPlannedDeparture = rootView.requireViewById(R.id.tv_planned_departure);
    this.vildShowPricing = new ValueRow(rootView.requireViewById(R.id.vild_show_pricing));
    // The pricing row starts hidden, and render never changes its visibility, so it stays gone
    // unless a caller shows it.
    this.vildShowPricing.root.setVisibility(View.GONE);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @Nullable
  public CurrentChargingTimingsViewModel getViewmodel() {
    return viewmodel;
  }

  public void setViewmodel(@Nullable CurrentChargingTimingsViewModel viewmodel) {
    this.viewmodel = viewmodel;
    // A null view model is stored, but nothing is registered or redrawn, so the views keep
    // whatever the last render set.
    if (viewmodel == null) return;
    Resources res = rootView.getResources();
    vildShowPricing.root.setText(res.getString(R.string.show_pricing));
    switchAdvanced.setText(res.getString(R.string.current_charging_advanced_view));
    Observable.OnPropertyChangedCallback refresh = new Observable.OnPropertyChangedCallback() {
      @Override
      public void onPropertyChanged(Observable sender, int propertyId) {
        // Posting moves the redraw onto the view's thread, so a field set from a background thread
        // never touches views off that thread; several changes in a row each post their own
        // render.
        rootView.post(() -> render(viewmodel, res));
      }
    };
    viewmodel.getChargingGaugeViewMode().addOnPropertyChangedCallback(refresh);
    viewmodel.isViewSwitchingEnabled().addOnPropertyChangedCallback(refresh);
    viewmodel.getSessionDuration().addOnPropertyChangedCallback(refresh);
    viewmodel.getPlannedDeparture().addOnPropertyChangedCallback(refresh);
    viewmodel.getDepartureTimeVisible().addOnPropertyChangedCallback(refresh);
    viewmodel.getChargingStats().addOnPropertyChangedCallback(refresh);
    // Draws the current state at once, because the callbacks fire only on later changes.
    render(viewmodel, res);
  }

  private void render(@NonNull CurrentChargingTimingsViewModel viewmodel, @NonNull Resources res) {
    CurrentChargingViewMode mode = viewmodel.getChargingGaugeViewMode().get();
    // One panel shows per mode. With ROAMING, for example, the roaming panel is VISIBLE and the
    // other two are GONE; a null mode hides all three and leaves the switch unchecked.
    vcvaChargingViewAdvanced.setVisibility(mode == CurrentChargingViewMode.ADVANCED ? View.VISIBLE : View.GONE);
    viewCurrentChargingSimple.root.setVisibility(mode == CurrentChargingViewMode.SIMPLE ? View.VISIBLE : View.GONE);
    roamingView.root.setVisibility(mode == CurrentChargingViewMode.ROAMING ? View.VISIBLE : View.GONE);
    // Boolean.TRUE.equals treats a null flag as false, so the switch stays disabled until the view
    // model sets it true.
    switchAdvanced.setEnabled(Boolean.TRUE.equals(viewmodel.isViewSwitchingEnabled().get()));
    switchAdvanced.setChecked(mode == CurrentChargingViewMode.ADVANCED);
    ChargingState stats = viewmodel.getChargingStats().get();
    viewCurrentChargingSimple.tvSimpleEnergy.setText(stats == null ? "" : stats.getEnergyConsumed());
    String duration = viewmodel.getSessionDuration().get();
    // A null duration still shows the label: with "01:20" the text is the duration label followed
    // by ": 01:20", and with null it is the label followed by ": ".
    tvSessionDuration.setText(res.getString(R.string.duration) + ": " + (duration == null ? "" : duration));
    String departure = viewmodel.getPlannedDeparture().get();
    tvPlannedDeparture.setText(res.getString(R.string.planned_departure) + ": " + (departure == null ? "" : departure));
    // Visibility follows its own flag, separate from the text, so the departure line can hold text
    // and still be GONE.
    tvPlannedDeparture.setVisibility(Boolean.TRUE.equals(viewmodel.getDepartureTimeVisible().get()) ? View.VISIBLE : View.GONE);
  }

  @Nullable
  public CurrentChargingTimingsController getController() {
    return controller;
  }

  public void setController(@Nullable CurrentChargingTimingsController controller) {
    this.controller = controller;
    // A null controller removes the listener instead of leaving the previous one attached.
    switchAdvanced.setOnCheckedChangeListener(controller == null ? null : (button, isChecked) -> {
      // isPressed holds only while the user is touching the switch, so a change made by render's
      // setChecked is not passed to the controller.
      if (button.isPressed()) controller.toggleAdvancedView(isChecked);
    });
  }

  @NonNull
  public static ScreenCurrentChargingV3TimingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached, so its layout params come from parent, and is then added by
    // hand; when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.screen_current_charging_v3_timings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ScreenCurrentChargingV3TimingsBinding(root);
  }
}
