/*
 * Binds the details screen of a past session into a PastSessionDetailsController. It binds the
 * toolbar, loading indicator, images, error and location texts, LabeledTextView rows for start,
 * duration, type, energy, coupon, power, price and discount, the cost texts, and the dispute and
 * invoice buttons. Each button is both stored in a field and given a click listener that calls
 * onDisputeClicked or onDownloadInvoiceClicked. unbind nulls every field, then detaches both
 * listeners through the binder's own references to the buttons, and throws if called twice.
 */
package com.nordanex.thor.screens.session.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordanex.thor.views.LabeledTextView;
import com.google.android.material.button.MaterialButton;

import hr.tht.espots.R;

public final class PastSessionDetailsController_ViewBinding implements Unbinder {
  private PastSessionDetailsController target;

  private View view2131296410;

  private View view2131296411;

  public PastSessionDetailsController_ViewBinding(final PastSessionDetailsController target,
      View source) {
    this.target = target;

    // toolbar and dividerImage use ids from the imported hr.tht.espots R class, while every other
    // id here is written as com.nordanex.thor.R, and all must resolve inside source.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // findRequiredView keeps progressView as a plain View, so any view type at this id is
    // accepted.
    target.progressView = Utils.findRequiredView(source, com.nordanex.thor.R.id.loading_indicator, "field 'progressView'");
    target.couponImage = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.iv_coupon, "field 'couponImage'", ImageView.class);
    target.dividerImage = Utils.findRequiredViewAsType(source, R.id.iv_divider, "field 'dividerImage'", ImageView.class);
    target.errorText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_error, "field 'errorText'", TextView.class);
    target.locationNameText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_location_name, "field 'locationNameText'", TextView.class);
    target.addressText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_address, "field 'addressText'", TextView.class);
    target.startChargingDateText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_start_charging_date, "field 'startChargingDateText'", TextView.class);
    target.ltvStart = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.ltv_start, "field 'ltvStart'", LabeledTextView.class);
    target.ltvDuration = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.ltv_duration, "field 'ltvDuration'", LabeledTextView.class);
    target.ltvChargingType = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.ltv_charging_type, "field 'ltvChargingType'", LabeledTextView.class);
    target.ltvEnergyCharged = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.ltv_energy_charged, "field 'ltvEnergyCharged'", LabeledTextView.class);
    target.ltvCoupon = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.ltv_coupon, "field 'ltvCoupon'", LabeledTextView.class);
    target.ltvMaxPower = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.ltv_max_power, "field 'ltvMaxPower'", LabeledTextView.class);
    target.couponDescriptionText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_coupon_description, "field 'couponDescriptionText'", TextView.class);
    target.ltvFullPrice = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.ltv_full_price, "field 'ltvFullPrice'", LabeledTextView.class);
    target.ltvDiscount = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.ltv_discount, "field 'ltvDiscount'", LabeledTextView.class);
    target.totalCostLabelText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_total_cost_label, "field 'totalCostLabelText'", TextView.class);
    target.totalCostText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_total_cost, "field 'totalCostText'", TextView.class);
    target.couponText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_coupon, "field 'couponText'", TextView.class);
    View view;
    // The button is looked up once as a plain View, and the description names both the field and
    // the method, so an error for a missing id reports both uses.
    view = Utils.findRequiredView(source, com.nordanex.thor.R.id.btn_dispute, "field 'disputeBtn' and method 'onDisputeClicked'");
    // castView throws IllegalStateException if this view is not a MaterialButton, and in that case
    // the click listener below is never set.
    target.disputeBtn = Utils.castView(view, com.nordanex.thor.R.id.btn_dispute, "field 'disputeBtn'", MaterialButton.class);
    // The binder keeps its own reference so that unbind can remove the listener after
    // target.disputeBtn has been nulled.
    view2131296411 = view;
    // Further clicks are ignored until a re-enable posted to the main thread has run, so a quick
    // double tap calls onDisputeClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisputeClicked();
      }
    });
    // The invoice button follows the dispute button's pattern: one lookup, a cast into invoiceBtn,
    // a stored reference and a debounced listener.
    view = Utils.findRequiredView(source, com.nordanex.thor.R.id.btn_invoice, "field 'invoiceBtn' and method 'onDownloadInvoiceClicked'");
    target.invoiceBtn = Utils.castView(view, com.nordanex.thor.R.id.btn_invoice, "field 'invoiceBtn'", MaterialButton.class);
    view2131296410 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadInvoiceClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PastSessionDetailsController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.progressView = null;
    target.couponImage = null;
    target.dividerImage = null;
    target.errorText = null;
    target.locationNameText = null;
    target.addressText = null;
    target.startChargingDateText = null;
    target.ltvStart = null;
    target.ltvDuration = null;
    target.ltvChargingType = null;
    target.ltvEnergyCharged = null;
    target.ltvCoupon = null;
    target.ltvMaxPower = null;
    target.couponDescriptionText = null;
    target.ltvFullPrice = null;
    target.ltvDiscount = null;
    target.totalCostLabelText = null;
    target.totalCostText = null;
    target.couponText = null;
    target.disputeBtn = null;
    target.invoiceBtn = null;

    // Listeners are removed after the fields are nulled, which works because the binder's own view
    // references are still set at this point.
    view2131296411.setOnClickListener(null);
    view2131296411 = null;
    view2131296410.setOnClickListener(null);
    view2131296410 = null;
  }
}
