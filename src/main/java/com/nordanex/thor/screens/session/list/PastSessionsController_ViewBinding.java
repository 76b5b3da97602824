/*
 * Binds the past-sessions controller to its layout: the constructor finds the session list and the
 * error text under the source view and stores them on the controller, and unbind clears those
 * references again, once only.
 */
package com.nordanex.thor.screens.session.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hr.tht.espots.R;

public final class PastSessionsController_ViewBinding implements Unbinder {
  private PastSessionsController target;

  public PastSessionsController_ViewBinding(PastSessionsController target, View source) {
    this.target = target;

    target.pastSessionsList = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'pastSessionsList'", RecyclerView.class);
    target.errorText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_error, "field 'errorText'", TextView.class);
  }

  @Override
  public void unbind() {
    PastSessionsController target = this.target;
    // Clearing this.target before the fields makes a second unbind call throw here instead of
    // quietly repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pastSessionsList = null;
    target.errorText = null;
  }
}
