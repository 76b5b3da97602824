/*
 * Binds the registration choice screen onto a RegistrationSelectionController and routes its two
 * button clicks to the controller. Besides setting view fields, the constructor keeps its own
 * references to the subscriber and ad-hoc button views. unbind uses them to detach the click
 * listeners after clearing the controller's fields.
 */
package com.nordanex.thor.screens.registration.selection_screen;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordanex.thor.R;
import com.google.android.material.button.MaterialButton;

public final class RegistrationSelectionController_ViewBinding implements Unbinder {
  private RegistrationSelectionController target;

  private View subscriberBtnView;

  private View adHocBtnView;

  public RegistrationSelectionController_ViewBinding(final RegistrationSelectionController target,
      View source) {
    this.target = target;

    target.adHocText = Utils.findRequiredViewAsType(source, R.id.tv_ad_hoc, "field 'adHocText'", TextView.class);
    View view;
    // One lookup serves both the field and the click listener, and the description string names
    // both uses in the error a missing view raises.
    view = Utils.findRequiredView(source, R.id.btn_subscriber, "field 'subscriberBtn' and method 'onSubscriberClicked'");
    target.subscriberBtn = Utils.castView(view, R.id.btn_subscriber, "field 'subscriberBtn'", MaterialButton.class);
    subscriberBtnView = view;
    // DebouncingOnClickListener forwards to doClick only if no other debounced click was just
    // handled, so rapid repeated taps call onSubscriberClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubscriberClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ad_hoc, "field 'adHocBtn' and method 'onAdHocClicked'");
    target.adHocBtn = Utils.castView(view, R.id.btn_ad_hoc, "field 'adHocBtn'", MaterialButton.class);
    adHocBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdHocClicked();
      }
    });
    target.progressView = Utils.findRequiredView(source, R.id.loading_indicator, "field 'progressView'");
    target.mainGroup = Utils.findRequiredView(source, R.id.main_group, "field 'mainGroup'");
    target.toolbar = Utils.findRequiredViewAsType(source, hr.tht.espots.R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    RegistrationSelectionController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adHocText = null;
    target.subscriberBtn = null;
    target.adHocBtn = null;
    target.progressView = null;
    target.mainGroup = null;
    target.toolbar = null;

    // Listeners are removed after the target fields are nulled; the anonymous listeners capture
    // target, so leaving them attached would keep the controller reachable from the views.
    subscriberBtnView.setOnClickListener(null);
    subscriberBtnView = null;
    adHocBtnView.setOnClickListener(null);
    adHocBtnView = null;
  }
}
