/*
 * Binds the running session screen by hand: the constructor looks up every view once, and three
 * setters wire state into them. The loading flag drives the progress bar, the controller backs
 * both buttons, and the title list relabels the tabs. Each setter stores its value for the
 * matching getter. The layout is reached only through inflate, whose root must be a LinearLayout.
 */
package com.nordanex.thor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.nordanex.thor.R;
import com.nordanex.thor.screens.charging.current_v3.CurrentChargingV3Controller;
import com.nordanex.thor.screens.charging.current_v3.CurrentChargingV3ViewModel;
import com.nordanex.thor.views.FlowButtonsLayout;

import java.util.List;

/**
 * Binding for the running session screen. Its variables: the view model (its loading shows the
 * progress bar), the controller (the stop and helpdesk buttons call it) and the tabs' title
 * resources.
 */
public final class ScreenCurrentChargingV3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarPlainBinding appBar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final FlowButtonsLayout fButtons;

  @NonNull
  public final MaterialButton btnHelpdesk;

  @NonNull
  public final MaterialButton btnStopCharging;

  @Nullable
  private CurrentChargingV3ViewModel viewmodel;

  @Nullable
  private CurrentChargingV3Controller controller;

  @Nullable
  private List<Integer> tabsTranslations;

  private ScreenCurrentChargingV3Binding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // The included app bar is bound as its own AppBarPlainBinding, found through the include's id.
    this.appBar = AppBarPlainBinding.bind(rootView.requireViewById(R.id.app_bar));
    this.tabLayout = rootView.requireViewById(R.id.tab_layout);
    this.viewPager = rootView.requireViewById(R.id.view_pager);
    this.pbLoading = rootView.requireViewById(R.id.pb_loading);
    this.fButtons = rootView.requireViewById(R.id.f_buttons);
    this.btnHelpdesk = rootView.requireViewById(R.id.btn_helpdesk);
    this.btnStopCharging = rootView.requireViewById(R.id.btn_stop_charging);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @Nullable
  public CurrentChargingV3ViewModel getViewmodel() {
    return viewmodel;
  }

  /**
   * Shows the bar's state at once, then registers a callback for every later change. A null view
   * model leaves the bar as it was.
   */
  public void setViewmodel(@Nullable CurrentChargingV3ViewModel viewmodel) {
    this.viewmodel = viewmodel;
    if (viewmodel == null) return;
    pbLoading.setVisibility(viewmodel.getLoading().get() ? View.VISIBLE : View.GONE);
    viewmodel.getLoading().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
      @Override
      public void onPropertyChanged(Observable sender, int propertyId) {
        // post runs the change on the view's message queue, so a flag set from a background thread
        // still updates the view on the main thread. The flag is read again when the change runs.
        pbLoading.post(() -> pbLoading.setVisibility(viewmodel.getLoading().get() ? View.VISIBLE : View.GONE));
      }
    });
  }

  @Nullable
  public CurrentChargingV3Controller getController() {
    return controller;
  }

  /**
   * A null controller removes both click listeners. Otherwise, stop calls onStopCharging and
   * helpdesk calls onSupportClicked.
   */
  public void setController(@Nullable CurrentChargingV3Controller controller) {
    this.controller = controller;
    btnStopCharging.setOnClickListener(controller == null ? null : v -> controller.onStopCharging());
    btnHelpdesk.setOnClickListener(controller == null ? null : v -> controller.onSupportClicked());
  }

  @Nullable
  public List<Integer> getTabsTranslations() {
    return tabsTranslations;
  }

  /** Titles the tabs there are; a title resource of 0 leaves its tab as it is. */
  public void setTabsTranslations(@Nullable List<Integer> tabsTranslations) {
    this.tabsTranslations = tabsTranslations;
    if (tabsTranslations == null) return;
    // Only as many tabs as both sides have are titled: with 3 tabs and 2 titles, tabs 0 and 1
    // change and tab 2 keeps its text.
    for (int i = 0; i < Math.min(tabLayout.getTabCount(), tabsTranslations.size()); i++) {
      // Passing an int to setText makes the tab read it as a string resource id.
      if (tabsTranslations.get(i) != 0) tabLayout.getTabAt(i).setText(tabsTranslations.get(i));
    }
  }

  @NonNull
  public static ScreenCurrentChargingV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the root is not added twice. It is added below only when
    // attachToParent is set.
    View root = inflater.inflate(R.layout.screen_current_charging_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ScreenCurrentChargingV3Binding((LinearLayout) root);
  }
}
