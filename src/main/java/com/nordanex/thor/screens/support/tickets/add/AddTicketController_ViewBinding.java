package com.nordanex.thor.screens.support.tickets.add;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordanex.thor.views.MaterialSpinner;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import hr.tht.espots.R;

/**
 * @generated ButterKnife-generated binder
 */
public final class AddTicketController_ViewBinding implements Unbinder {
  private AddTicketController target;

  private View messageTextView;

  private TextWatcher messageTextWatcher;

  private View addTicketButtonView;

  public AddTicketController_ViewBinding(final AddTicketController target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.tv_message, "field 'messageText' and method 'onMessageChanged'");
    target.messageText = Utils.castView(view, R.id.tv_message, "field 'messageText'", TextView.class);
    messageTextView = view;
    messageTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onMessageChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(messageTextWatcher);
    target.messageTIL = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.til_message, "field 'messageTIL'", TextInputLayout.class);
    target.progressView = Utils.findRequiredView(source, com.nordanex.thor.R.id.loading_indicator, "field 'progressView'");
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'addTicketButton' and method 'onCreateTicketClicked'");
    target.addTicketButton = Utils.castView(view, R.id.btn_send, "field 'addTicketButton'", MaterialButton.class);
    addTicketButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateTicketClicked(p0);
      }
    });
    target.categoriesSpinner = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.spinner_categories, "field 'categoriesSpinner'", MaterialSpinner.class);
    target.subcategoriesSpinner = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.spinner_sub_categories, "field 'subcategoriesSpinner'", MaterialSpinner.class);
  }

  @Override
  public void unbind() {
    AddTicketController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.messageText = null;
    target.messageTIL = null;
    target.progressView = null;
    target.addTicketButton = null;
    target.categoriesSpinner = null;
    target.subcategoriesSpinner = null;

    ((TextView) messageTextView).removeTextChangedListener(messageTextWatcher);
    messageTextWatcher = null;
    messageTextView = null;

    addTicketButtonView.setOnClickListener(null);
    addTicketButtonView = null;
  }
}
