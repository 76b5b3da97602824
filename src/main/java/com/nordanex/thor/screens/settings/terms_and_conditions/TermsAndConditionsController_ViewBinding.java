/*
 * Binds the terms-and-conditions controller to its layout, filling its toolbar, loading indicator,
 * text and button fields, and wires the read-more and disagree buttons to their handler methods.
 * The two button views are also kept in this object. This lets unbind, which must follow
 * construction and may run only once, detach their listeners after clearing the controller's
 * fields.
 */
package com.nordanex.thor.screens.settings.terms_and_conditions;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;

import hr.tht.espots.R;

public final class TermsAndConditionsController_ViewBinding implements Unbinder {
  private TermsAndConditionsController target;

  /**
   * Held here as well as on the controller, because unbind nulls readMoreBtn on the controller
   * before removing this view's listener.
   */
  private View readMoreBtnView;

  private View disagreeBtnView;

  public TermsAndConditionsController_ViewBinding(final TermsAndConditionsController target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressView = Utils.findRequiredView(source, com.nordanex.thor.R.id.loading_indicator, "field 'progressView'");
    target.contentText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_content, "field 'contentText'", TextView.class);
    target.acceptedText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_accepted_on, "field 'acceptedText'", TextView.class);
    // Found as a plain View first so one reference serves both the typed field and the click
    // listener; castView throws if the view is not a MaterialButton.
    View view = Utils.findRequiredView(source, com.nordanex.thor.R.id.btn_read_more, "field 'readMoreBtn' and method 'onReadMoreClicked'");
    target.readMoreBtn = Utils.castView(view, com.nordanex.thor.R.id.btn_read_more, "field 'readMoreBtn'", MaterialButton.class);
    readMoreBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReadMoreClicked();
      }
    });
    // The local variable is reused for the second button, since readMoreBtnView already keeps the
    // first.
    view = Utils.findRequiredView(source, com.nordanex.thor.R.id.btn_disagree, "field 'disagreeBtn' and method 'onDisagreeClicked'");
    target.disagreeBtn = Utils.castView(view, com.nordanex.thor.R.id.btn_disagree, "field 'disagreeBtn'", MaterialButton.class);
    disagreeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisagreeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TermsAndConditionsController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.progressView = null;
    target.contentText = null;
    target.acceptedText = null;
    target.readMoreBtn = null;
    target.disagreeBtn = null;

    // Each listener captures the controller, so clearing it stops the buttons from keeping the
    // controller reachable.
    readMoreBtnView.setOnClickListener(null);
    readMoreBtnView = null;
    disagreeBtnView.setOnClickListener(null);
    disagreeBtnView = null;
  }
}
