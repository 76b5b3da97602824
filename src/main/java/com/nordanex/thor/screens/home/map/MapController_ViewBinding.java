/*
 * Connects a MapController to its map view, the bottom sheet's location texts and progress view,
 * and two buttons. Three views get debounced click listeners: the bottom sheet forwards to
 * onBottomSheetClicked, the location-details button to onNavigateClicked, and the map-type button
 * to onMapTypeClicked. The constructor fails fast if any required view is missing or of the wrong
 * type. unbind clears every field and listener once and throws on a second call.
 */
package com.nordanex.thor.screens.home.map;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordanex.thor.R;
import com.google.android.gms.maps.MapView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class MapController_ViewBinding implements Unbinder {
  private MapController target;

  /**
   * Each of these three fields holds a clicked view as a plain View, so unbind can detach its
   * listener after the controller fields are cleared.
   */
  private View view7f0902b8;

  private View view7f0901c3;

  private View view7f090125;

  public MapController_ViewBinding(final MapController target, View source) {
    this.target = target;

    View view;
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
    target.locationNameText = Utils.findRequiredViewAsType(source, R.id.tv_location_name, "field 'locationNameText'", TextView.class);
    target.locationAddressText = Utils.findRequiredViewAsType(source, R.id.tv_location_address, "field 'locationAddressText'", TextView.class);
    target.locationStatusText = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'locationStatusText'", TextView.class);
    target.locationDistanceText = Utils.findRequiredViewAsType(source, R.id.tv_location_distance, "field 'locationDistanceText'", TextView.class);
    // The sheet is stored as a plain View with no cast, so any view type under this id is
    // accepted.
    view = Utils.findRequiredView(source, R.id.map_bottom_sheet, "field 'bottomSheet' and method 'onBottomSheetClicked'");
    target.bottomSheet = view;
    view7f0902b8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomSheetClicked();
      }
    });
    // Only its presence is checked, not its type, as with the bottom sheet.
    target.mapSheetProgressView = Utils.findRequiredView(source, R.id.map_sheet_progress_indicator, "field 'mapSheetProgressView'");
    // findRequiredView checks presence and castView then checks the type, so one lookup feeds both
    // the field and the listener.
    view = Utils.findRequiredView(source, R.id.fab_open_location_details, "field 'fabOpenLocationDetails' and method 'onNavigateClicked'");
    target.fabOpenLocationDetails = Utils.castView(view, R.id.fab_open_location_details, "field 'fabOpenLocationDetails'", FloatingActionButton.class);
    view7f0901c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavigateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_map_type_button, "field 'changeMapTypeButton' and method 'onMapTypeClicked'");
    target.changeMapTypeButton = Utils.castView(view, R.id.change_map_type_button, "field 'changeMapTypeButton'", ImageButton.class);
    view7f090125 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMapTypeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MapController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first turns any second unbind into an IllegalStateException.
    this.target = null;

    target.map = null;
    target.locationNameText = null;
    target.locationAddressText = null;
    target.locationStatusText = null;
    target.locationDistanceText = null;
    target.bottomSheet = null;
    target.mapSheetProgressView = null;
    target.fabOpenLocationDetails = null;
    target.changeMapTypeButton = null;

    // These three calls use the stored views because the controller's fields are already null at
    // this point.
    view7f0902b8.setOnClickListener(null);
    view7f0902b8 = null;
    view7f0901c3.setOnClickListener(null);
    view7f0901c3 = null;
    view7f090125.setOnClickListener(null);
    view7f090125 = null;
  }
}
