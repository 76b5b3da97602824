/*
 * Connects a HomeController to the tabs, pager, search and filter buttons and the floating action
 * button group in its layout. The constructor resolves each view by id and throws if one is
 * missing or of the wrong type. Only the main charge button gets a click listener, which forwards
 * to the controller's onClick. unbind clears all bound fields and that one listener, and it must
 * be called at most once.
 */
package com.nordanex.thor.screens.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordanex.thor.views.FilterCompoundButton;
import com.nordanex.thor.views.ViewLabelFab;
import com.nordanex.thor.views.ViewLabelFabStatus;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import hr.tht.espots.R;

public final class HomeController_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind; a null value means the bindings were already
   * cleared.
   */
  private HomeController target;

  /**
   * The charge button as a plain View, kept so unbind can detach its listener after the fab field
   * is cleared.
   */
  private View view7f0901bb;

  public HomeController_ViewBinding(final HomeController target, View source) {
    this.target = target;

    View view;
    // These ids resolve against the imported hr.tht.espots.R, while the ones below are fully
    // qualified to com.nordanex.thor.R; swapping them would look up the wrong id.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.searchButton = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.search_button, "field 'searchButton'", ImageButton.class);
    target.filtersButton = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.filters_button, "field 'filtersButton'", FilterCompoundButton.class);
    // The field and the click handler share this one lookup, and the cast below throws if the view
    // under this id is not a FloatingActionButton.
    view = Utils.findRequiredView(source, com.nordanex.thor.R.id.fab_charge, "field 'fab' and method 'onClick'");
    target.fab = Utils.castView(view, com.nordanex.thor.R.id.fab_charge, "field 'fab'", FloatingActionButton.class);
    view7f0901bb = view;
    // Debouncing suppresses a second tap that comes in quick succession, so a double tap does not
    // run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // The remaining fab views are bound as fields only, and no click handler is attached to them
    // here.
    target.fabLayout = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.main_fab_layout, "field 'fabLayout'", ViewGroup.class);
    target.fabScan = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.fab_charge_scan, "field 'fabScan'", ViewLabelFab.class);
    target.fabBooking = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.fab_charge_booking, "field 'fabBooking'", ViewLabelFab.class);
    target.fabCurrentChargingStatus = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.fab_charge_current, "field 'fabCurrentChargingStatus'", ViewLabelFabStatus.class);
    target.fabIndicatorImage = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.iv_fab_status, "field 'fabIndicatorImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means a repeated unbind fails the null check instead of
    // clearing twice.
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.searchButton = null;
    target.filtersButton = null;
    target.fab = null;
    target.fabLayout = null;
    target.fabScan = null;
    target.fabBooking = null;
    target.fabCurrentChargingStatus = null;
    target.fabIndicatorImage = null;

    // The listener's anonymous class holds target, so detaching it lets the controller be released
    // even if the view lives on.
    view7f0901bb.setOnClickListener(null);
    view7f0901bb = null;
  }
}
