/*
 * Binds the invoices screen's RecyclerView into InvoicesController.invoicesList on construction
 * and nulls it on unbind; a second unbind throws because the held target is cleared first.
 */
package com.nordanex.thor.screens.payment.invoices;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hr.tht.espots.R;

public final class InvoicesController_ViewBinding implements Unbinder {
  private InvoicesController target;

  public InvoicesController_ViewBinding(InvoicesController target, View source) {
    this.target = target;

    target.invoicesList = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'invoicesList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    InvoicesController target = this.target;
    // Clearing this.target before the field means a repeated call hits the null check and fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.invoicesList = null;
  }
}
