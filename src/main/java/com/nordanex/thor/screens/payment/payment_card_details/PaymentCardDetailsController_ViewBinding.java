/*
 * Attaches the payment-card details views, five TextViews and a Toolbar, to a
 * PaymentCardDetailsController and detaches them in unbind. The constructor needs a source view
 * that contains every listed id. unbind resets the same six fields and is valid once.
 */
package com.nordanex.thor.screens.payment.payment_card_details;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordanex.thor.R;

public final class PaymentCardDetailsController_ViewBinding implements Unbinder {
  private PaymentCardDetailsController target;

  public PaymentCardDetailsController_ViewBinding(PaymentCardDetailsController target, View source) {
    this.target = target;

    target.cardIssuerText = Utils.findRequiredViewAsType(source, R.id.tv_card_issuer, "field 'cardIssuerText'", TextView.class);
    target.cardNumberText = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'cardNumberText'", TextView.class);
    target.dateExpiredText = Utils.findRequiredViewAsType(source, R.id.tv_date_expiry, "field 'dateExpiredText'", TextView.class);
    target.infoText = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'infoText'", TextView.class);
    // actionButton is looked up as a TextView, so any view of that class or a subclass under
    // btn_action satisfies the cast.
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'actionButton'", TextView.class);
    // The toolbar id resolves through hr.tht.espots.R, not the imported com.nordanex.thor.R.
    target.toolbar = Utils.findRequiredViewAsType(source, hr.tht.espots.R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    PaymentCardDetailsController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the stored target first makes a second unbind fail fast instead of clearing the
    // fields again.
    this.target = null;

    target.cardIssuerText = null;
    target.cardNumberText = null;
    target.dateExpiredText = null;
    target.infoText = null;
    target.actionButton = null;
    target.toolbar = null;
  }
}
