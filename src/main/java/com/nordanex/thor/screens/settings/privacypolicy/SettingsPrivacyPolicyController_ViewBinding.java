/*
 * Connects the privacy-policy controller to its layout. The constructor fills the toolbar, loading
 * indicator, scroll view, text fields and scroll-to-top button on the controller, and it routes
 * that button's clicks to onScrollTopFabClicked. unbind reverses both steps by dropping the
 * controller's view fields and the click listener, and it may be called only once.
 */
package com.nordanex.thor.screens.settings.privacypolicy;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import hr.tht.espots.R;

public final class SettingsPrivacyPolicyController_ViewBinding implements Unbinder {
  private SettingsPrivacyPolicyController target;

  /**
   * Kept apart from the controller's field so unbind can still reach the button and remove its
   * listener after that field is nulled.
   */
  private View fabScrollToTopView;

  public SettingsPrivacyPolicyController_ViewBinding(
      final SettingsPrivacyPolicyController target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressView = Utils.findRequiredView(source, com.nordanex.thor.R.id.loading_indicator, "field 'progressView'");
    target.scrollView = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.scroll_view_ppolicy, "field 'scrollView'", ScrollView.class);
    target.contentText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_content, "field 'contentText'", TextView.class);
    target.acceptedText = Utils.findRequiredViewAsType(source, com.nordanex.thor.R.id.tv_accepted_on, "field 'acceptedText'", TextView.class);
    // The description names both the field and the handler, so a missing button reports both in
    // the lookup exception.
    View view = Utils.findRequiredView(source, com.nordanex.thor.R.id.fab_scroll_top, "field 'fabScrollToTop' and method 'onScrollTopFabClicked'");
    target.fabScrollToTop = Utils.castView(view, com.nordanex.thor.R.id.fab_scroll_top, "field 'fabScrollToTop'", FloatingActionButton.class);
    fabScrollToTopView = view;
    // The debouncing listener ignores further clicks until the main thread runs the re-enable task
    // it posts after each click, then forwards the click to the controller.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScrollTopFabClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsPrivacyPolicyController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.progressView = null;
    target.scrollView = null;
    target.contentText = null;
    target.acceptedText = null;
    target.fabScrollToTop = null;

    // The anonymous listener holds the controller, so removing it stops the button from keeping
    // the controller reachable.
    fabScrollToTopView.setOnClickListener(null);
    fabScrollToTopView = null;
  }
}
