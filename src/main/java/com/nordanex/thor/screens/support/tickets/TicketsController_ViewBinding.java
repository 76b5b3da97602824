package com.nordanex.thor.screens.support.tickets;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordanex.thor.R;

/**
 * @generated ButterKnife-generated binder
 */
public final class TicketsController_ViewBinding implements Unbinder {
  private TicketsController target;

  public TicketsController_ViewBinding(TicketsController target, View source) {
    this.target = target;

    target.ticketsList = Utils.findRequiredViewAsType(source, R.id.ticketsList, "field 'ticketsList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TicketsController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ticketsList = null;
  }
}
