/*
 * Connects a StartChargingController to its layout. The constructor stores fifteen views in the
 * controller's fields, from the root and toolbar to the poi group and a Lottie animation. It also
 * routes taps on the support and continue buttons to onSupportClicked and onContinueClicked. Every
 * lookup runs eagerly and throws if an id is missing or a view has the wrong class. unbind may be
 * called once: it nulls the fields and then removes both listeners through references this binding
 * keeps for that purpose.
 */
package com.nordanex.thor.screens.charging.start;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import hr.tht.espots.R;

public final class StartChargingController_ViewBinding implements Unbinder {
  private StartChargingController target;

  /**
   * Kept because unbind nulls target.supportBtn and target.continueButton before it removes the
   * listeners, so those fields can no longer reach the views at that point.
   */
  private View supportView;

  private View continueView;

  public StartChargingController_ViewBinding(final StartChargingController target, View source) {
    this.target = target;

    View view;
    // root is taken as a plain View with no cast, so any view class in the layout with this id is
    // accepted.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.infoText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_info, "field 'infoText'", TextView.class);
    target.errorMessageText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_error_msg, "field 'errorMessageText'", TextView.class);
    view = Utils.findRequiredView(source, com.nordanex.thor.R.id.btn_support, "field 'supportBtn' and method 'onSupportClicked'");
    target.supportBtn = Utils.castView(view, com.nordanex.thor.R.id.btn_support, "field 'supportBtn'", MaterialButton.class);
    supportView = view;
    // The anonymous listener captures target directly. It keeps calling the controller until
    // unbind removes it, even after this.target has been cleared.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSupportClicked();
      }
    });
    // actionBtn and visitPageFab get no listener from this binding, unlike supportBtn and
    // continueButton.
    target.actionBtn = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.btn_action, "field 'actionBtn'", MaterialButton.class);
    target.loadingView = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.loading_indicator, "field 'loadingView'", ProgressBar.class);
    target.poiImage = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.iv_poi, "field 'poiImage'", ImageView.class);
    target.poiGroup = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.group_poi, "field 'poiGroup'", Group.class);
    target.poiDescText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_poi_desc, "field 'poiDescText'", TextView.class);
    target.poiTitleText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_poi_title, "field 'poiTitleText'", TextView.class);
    view = Utils.findRequiredView(source, com.nordanex.thor.R.id.btn_continue, "field 'continueButton' and method 'onContinueClicked'");
    target.continueButton = Utils.castView(view, com.nordanex.thor.R.id.btn_continue, "field 'continueButton'", MaterialButton.class);
    continueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClicked();
      }
    });
    target.visitPageFab = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.fab_poi_visit_page, "field 'visitPageFab'", FloatingActionButton.class);
    // StartChargingBottomSheetUiManager binds this same group_start_charging id to its own field.
    target.startChargingGroup = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.group_start_charging, "field 'startChargingGroup'", Group.class);
    target.lottieAnimation = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.lottie_waiting_for_charging_to_start, "field 'lottieAnimation'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    StartChargingController target = this.target;
    // For example, a second call finds this.target null and throws IllegalStateException before it
    // touches any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.toolbar = null;
    target.infoText = null;
    target.errorMessageText = null;
    target.supportBtn = null;
    target.actionBtn = null;
    target.loadingView = null;
    target.poiImage = null;
    target.poiGroup = null;
    target.poiDescText = null;
    target.poiTitleText = null;
    target.continueButton = null;
    target.visitPageFab = null;
    target.startChargingGroup = null;
    target.lottieAnimation = null;

    // Removing the listeners drops the anonymous classes that still hold the controller, so the
    // views no longer reach it.
    supportView.setOnClickListener(null);
    supportView = null;
    continueView.setOnClickListener(null);
    continueView = null;
  }
}
