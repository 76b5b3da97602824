/*
 * Wires a CreateBookingController to its layout. Five text views, the book button and the toolbar
 * are stored in its fields, and taps on the book button and on the from and to icons go to the
 * controller's handler methods. The title and toolbar ids come from the imported hr.tht.espots.R,
 * and the rest come from com.nordanex.thor.R. unbind reverses all of this by clearing the fields
 * and removing the three click listeners, and it may be called only once.
 */
package com.nordanex.thor.screens.booking.create;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;

import hr.tht.espots.R;

public final class CreateBookingController_ViewBinding implements Unbinder {
  private CreateBookingController target;

  /**
   * Each view that gets a click listener is kept here so unbind can still remove the listener. By
   * then the target's fields are already null, and the two icons never had a field on the target.
   */
  private View bookBtnView;

  private View fromIconView;

  private View toIconView;

  public CreateBookingController_ViewBinding(final CreateBookingController target, View source) {
    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleText'", TextView.class);
    target.fromText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_from, "field 'fromText'", TextView.class);
    target.fromLabelText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_from_label, "field 'fromLabelText'", TextView.class);
    target.toText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_to, "field 'toText'", TextView.class);
    target.toLabelText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_to_label, "field 'toLabelText'", TextView.class);
    // The button is looked up once and then cast, so the same View instance backs both the bookBtn
    // field and the click listener.
    view = Utils.findRequiredView(source, com.nordanex.thor.R.id.btn_book, "field 'bookBtn' and method 'onActionClicked'");
    target.bookBtn = Utils.castView(view, com.nordanex.thor.R.id.btn_book, "field 'bookBtn'", MaterialButton.class);
    bookBtnView = view;
    // DebouncingOnClickListener ignores further taps until it re-enables itself on a later
    // main-thread pass, so a fast double tap reaches onActionClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClicked();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, com.nordanex.thor.R.id.iv_from, "method 'onFromClicked'");
    fromIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFromClicked();
      }
    });
    view = Utils.findRequiredView(source, com.nordanex.thor.R.id.iv_to, "method 'onToClicked'");
    toIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CreateBookingController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.fromText = null;
    target.fromLabelText = null;
    target.toText = null;
    target.toLabelText = null;
    target.bookBtn = null;
    target.toolbar = null;

    bookBtnView.setOnClickListener(null);
    bookBtnView = null;
    fromIconView.setOnClickListener(null);
    fromIconView = null;
    toIconView.setOnClickListener(null);
    toIconView = null;
  }
}
