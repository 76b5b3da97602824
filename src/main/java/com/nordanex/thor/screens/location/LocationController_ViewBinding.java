/*
 * Connects a LocationController to its two lists, toolbar, loading indicator, error and details
 * texts, and swipe-to-refresh layout. Every lookup is required, so a layout that lacks any of the
 * seven views, or holds one of the wrong type, makes the constructor throw. unbind reverses the
 * assignments and throws if the binding was already cleared.
 */
package com.nordanex.thor.screens.location;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordanex.thor.R;

/**
 * Binds only fields, with no handlers. The toolbar and list ids come from hr.tht.espots.R and the
 * rest from com.nordanex.thor.R, so moving a view between layouts means changing its R class here
 * too.
 */
public final class LocationController_ViewBinding implements Unbinder {
  private LocationController target;

  public LocationController_ViewBinding(LocationController target, View source) {
    this.target = target;

    // connectorsList and list are both RecyclerViews, each found under its own id.
    target.connectorsList = Utils.findRequiredViewAsType(source, R.id.connectors_list, "field 'connectorsList'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, hr.tht.espots.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_indicator, "field 'loadingView'", ProgressBar.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'errorText'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.locationDetailsText = Utils.findRequiredViewAsType(source, R.id.tv_location_details, "field 'locationDetailsText'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, hr.tht.espots.R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LocationController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes a second unbind fail the check instead of clearing
    // twice.
    this.target = null;

    target.connectorsList = null;
    target.toolbar = null;
    target.loadingView = null;
    target.errorText = null;
    target.refreshLayout = null;
    target.locationDetailsText = null;
    target.list = null;
  }
}
