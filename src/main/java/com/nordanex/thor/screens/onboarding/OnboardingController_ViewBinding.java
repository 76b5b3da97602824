/*
 * Binds an OnboardingController to its layout. Four views are looked up under source and stored in
 * the controller. The skip button also gets a debounced listener that calls onSkipClicked. unbind,
 * allowed once, nulls those fields and removes the listener.
 */
package com.nordanex.thor.screens.onboarding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;

import hr.tht.espots.R;

public final class OnboardingController_ViewBinding implements Unbinder {
  private OnboardingController target;

  /**
   * Kept only so unbind can clear the skip button's listener after target.skipButton is nulled.
   */
  private View view7f0900fa;

  public OnboardingController_ViewBinding(final OnboardingController target, View source) {
    this.target = target;

    View view;
    // root is read from hr.tht.espots.R and the rest from com.nordanex.thor.R, so the layout has to
    // hold ids from both.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ConstraintLayout.class);
    target.tipsList = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.onboarding_list, "field 'tipsList'", RecyclerView.class);
    // Bound as a plain View, so any view type under this id is accepted; a missing id still
    // throws.
    target.loadingView = Utils.findRequiredView(source, com.nordanex.thor.R.id.loading_indicator, "field 'loadingView'");
    view = Utils.findRequiredView(source, com.nordanex.thor.R.id.btn_skip, "field 'skipButton' and method 'onSkipClicked'");
    target.skipButton = Utils.castView(view, com.nordanex.thor.R.id.btn_skip, "field 'skipButton'", MaterialButton.class);
    view7f0900fa = view;
    // The listener captures target, keeping the controller reachable from the button until unbind
    // removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OnboardingController target = this.target;
    // Guards against a second unbind, which would otherwise call setOnClickListener on a null
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.tipsList = null;
    target.loadingView = null;
    target.skipButton = null;

    // Clearing the listener releases the captured controller reference held by the skip button.
    view7f0900fa.setOnClickListener(null);
    view7f0900fa = null;
  }
}
