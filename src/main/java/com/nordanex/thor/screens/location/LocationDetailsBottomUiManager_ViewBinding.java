/*
 * Connects a LocationDetailsBottomUiManager to its bottom sheet and arrow image, and sends
 * debounced clicks on the sheet to onBottomSheetClicked. unbind clears both fields and the sheet's
 * listener, and it throws if called a second time.
 */
package com.nordanex.thor.screens.location;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordanex.thor.R;

public final class LocationDetailsBottomUiManager_ViewBinding implements Unbinder {
  private LocationDetailsBottomUiManager target;

  /**
   * The sheet as a plain View, kept so unbind can detach its listener after the manager's field is
   * cleared.
   */
  private View view7f090295;

  public LocationDetailsBottomUiManager_ViewBinding(final LocationDetailsBottomUiManager target,
      View source) {
    this.target = target;

    View view;
    // Stored without a cast, so any view type with this id is accepted as the sheet.
    view = Utils.findRequiredView(source, R.id.location_bottom_sheet, "field 'bottomSheet' and method 'onBottomSheetClicked'");
    target.bottomSheet = view;
    view7f090295 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomSheetClicked();
      }
    });
    target.locationDetailsDraggableImage = Utils.findRequiredViewAsType(source, R.id.iv_location_details_arrow, "field 'locationDetailsDraggableImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    LocationDetailsBottomUiManager target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomSheet = null;
    target.locationDetailsDraggableImage = null;

    view7f090295.setOnClickListener(null);
    view7f090295 = null;
  }
}
