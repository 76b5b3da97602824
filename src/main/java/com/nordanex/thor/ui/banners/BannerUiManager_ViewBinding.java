/*
 * Looks up the app bar layout and banner view inside a source view and stores them in a
 * BannerUiManager's fields, then nulls them on unbind, which works once per binding.
 */
package com.nordanex.thor.ui.banners;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordanex.thor.R;
import com.nordanex.thor.views.BannerView;
import com.google.android.material.appbar.AppBarLayout;

public final class BannerUiManager_ViewBinding implements Unbinder {
  private BannerUiManager target;

  public BannerUiManager_ViewBinding(BannerUiManager target, View source) {
    this.target = target;

    // The quoted field name appears in the exception thrown when the id is absent or has the wrong
    // type.
    target.root = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'root'", AppBarLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'banner'", BannerView.class);
  }

  @Override
  public void unbind() {
    BannerUiManager target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw.
    this.target = null;

    target.root = null;
    target.banner = null;
  }
}
