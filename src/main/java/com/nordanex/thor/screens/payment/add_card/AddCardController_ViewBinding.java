/*
 * Binds an AddCardController to its layout. Fourteen views go into the controller's fields. The
 * add-card and scan-card buttons also get debounced listeners that call onAddCard and onScanCard.
 * unbind, allowed once, nulls every field and removes both listeners. It uses view7f0900cf and
 * view7f0900f6 because the controller's own fields are already null by then.
 */
package com.nordanex.thor.screens.payment.add_card;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import hr.tht.espots.R;

public final class AddCardController_ViewBinding implements Unbinder {
  /**
   * Controller being bound; unbind nulls it first so a repeated call is detected and rejected.
   */
  private AddCardController target;

  /**
   * Holds the add-card button only for clearing its listener in unbind.
   */
  private View view7f0900cf;

  /**
   * Holds the scan-card button only for clearing its listener in unbind.
   */
  private View view7f0900f6;

  public AddCardController_ViewBinding(final AddCardController target, View source) {
    this.target = target;

    View view;
    // The toolbar id comes from hr.tht.espots.R; every other id comes from com.nordanex.thor.R.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Each text input is bound together with its TextInputLayout: ccv, name, last name, card
    // number and expiry date. Any missing id throws, naming the field.
    target.ccvTil = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.til_ccv, "field 'ccvTil'", TextInputLayout.class);
    target.nameTil = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.til_name, "field 'nameTil'", TextInputLayout.class);
    target.ccvText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_ccv, "field 'ccvText'", TextInputEditText.class);
    target.nameText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_name, "field 'nameText'", TextInputEditText.class);
    // Found once and reused for the cast and the listener, so the description names both the field
    // and onAddCard.
    view = Utils.findRequiredView(source, com.nordanex.thor.R.id.btn_add_card, "field 'addCardBtn' and method 'onAddCard'");
    target.addCardBtn = Utils.castView(view, com.nordanex.thor.R.id.btn_add_card, "field 'addCardBtn'", MaterialButton.class);
    view7f0900cf = view;
    // The anonymous listener captures target, so the button keeps the controller reachable; the
    // debouncing base class filters rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddCard();
      }
    });
    view = Utils.findRequiredView(source, com.nordanex.thor.R.id.btn_scan_card, "field 'scanCardBtn' and method 'onScanCard'");
    target.scanCardBtn = Utils.castView(view, com.nordanex.thor.R.id.btn_scan_card, "field 'scanCardBtn'", MaterialButton.class);
    view7f0900f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanCard();
      }
    });
    target.lastnameTil = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.til_last_name, "field 'lastnameTil'", TextInputLayout.class);
    target.lastnameText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_last_name, "field 'lastnameText'", TextInputEditText.class);
    target.cardNumberTil = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.til_card_number, "field 'cardNumberTil'", TextInputLayout.class);
    target.cardNumberText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_card_number, "field 'cardNumberText'", TextInputEditText.class);
    target.expiryDateText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_expiry_date, "field 'expiryDateText'", TextInputEditText.class);
    target.expiryDateTil = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.til_expiry_date, "field 'expiryDateTil'", TextInputLayout.class);
    // progressView is bound as a plain View, so any view type under this id is accepted.
    target.progressView = Utils.findRequiredView(source, com.nordanex.thor.R.id.loading_indicator, "field 'progressView'");
  }

  @Override
  public void unbind() {
    AddCardController target = this.target;
    // A second unbind throws here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ccvTil = null;
    target.nameTil = null;
    target.ccvText = null;
    target.nameText = null;
    target.addCardBtn = null;
    target.scanCardBtn = null;
    target.lastnameTil = null;
    target.lastnameText = null;
    target.cardNumberTil = null;
    target.cardNumberText = null;
    target.expiryDateText = null;
    target.expiryDateTil = null;
    target.progressView = null;

    // Clearing both listeners drops the buttons' references to the controller held through the
    // captured target.
    view7f0900cf.setOnClickListener(null);
    view7f0900cf = null;
    view7f0900f6.setOnClickListener(null);
    view7f0900f6 = null;
  }
}
