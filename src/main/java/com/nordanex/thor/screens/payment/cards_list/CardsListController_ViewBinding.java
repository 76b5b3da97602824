/*
 * Binds the cards-list screen's views into fields of a CardsListController and clears them again.
 * The constructor looks up each view by id in the given source view and stores it on the target.
 * unbind later nulls the same fields and may run only once per binding instance.
 */
package com.nordanex.thor.screens.payment.cards_list;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordanex.thor.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class CardsListController_ViewBinding implements Unbinder {
  private CardsListController target;

  /**
   * Each lookup throws if the id is missing from source or the view is not of the requested type,
   * so the layout must contain all five ids; loadingView is kept as a plain View with no cast.
   */
  public CardsListController_ViewBinding(CardsListController target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootView'", CoordinatorLayout.class);
    target.cardsList = Utils.findRequiredViewAsType(source, R.id.cards_list, "field 'cardsList'", RecyclerView.class);
    target.addACardFab = Utils.findRequiredViewAsType(source, R.id.fab_add_card, "field 'addACardFab'", FloatingActionButton.class);
    target.toolbar = Utils.findRequiredViewAsType(source, hr.tht.espots.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loading_indicator, "field 'loadingView'");
  }

  @Override
  public void unbind() {
    CardsListController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.cardsList = null;
    target.addACardFab = null;
    target.toolbar = null;
    target.loadingView = null;
  }
}
