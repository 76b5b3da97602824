package com.nordanex.thor.base.drawer;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

/** Butterknife binding of {@link DrawerBaseController}, which binds no views of its own. */
public class DrawerBaseController_ViewBinding implements Unbinder {
  private DrawerBaseController target;

  public DrawerBaseController_ViewBinding(DrawerBaseController target, View source) {
    this.target = target;
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws. Clearing target drops this binding's reference to the controller.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
