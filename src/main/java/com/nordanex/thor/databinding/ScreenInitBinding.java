/*
 * Declares the data-binding type for the screen_init layout and exposes its logo ImageView as
 * ivLogo. Each overload without a component argument uses DataBindingUtil's default component and
 * delegates to the deprecated variant. That variant hands the layout id to ViewDataBinding.
 * Because the class is abstract, every returned binding is an instance of some subclass.
 */
package com.nordanex.thor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nordanex.thor.R;

public abstract class ScreenInitBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLogo;

  protected ScreenInitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivLogo) {
    super(_bindingComponent, _root, _localFieldCount);
    // The logo field is set after the superclass constructor has attached the base binding to the
    // root view.
    this.ivLogo = ivLogo;
  }

  @NonNull
  public static ScreenInitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ScreenInitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is passed straight through, so a true value adds the inflated layout to root.
    return ViewDataBinding.<ScreenInitBinding>inflateInternal(inflater, R.layout.screen_init, root, attachToRoot, component);
  }

  @NonNull
  public static ScreenInitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ScreenInitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, leaving it to the caller to place the returned
    // root view.
    return ViewDataBinding.<ScreenInitBinding>inflateInternal(inflater, R.layout.screen_init, null, false, component);
  }

  @NonNull
  public static ScreenInitBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ScreenInitBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated by naming screen_init as its layout, so the view must
    // come from that layout.
    return (ScreenInitBinding)bind(component, view, R.layout.screen_init);
  }
}
