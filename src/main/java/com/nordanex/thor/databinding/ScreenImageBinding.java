/*
 * Declares the data-binding type for the screen_image layout and exposes its ImageView as pwImage.
 * Each inflate or bind overload without a component argument fetches DataBindingUtil's default
 * component and forwards to its deprecated counterpart. That counterpart passes the layout id to
 * ViewDataBinding. The class is abstract, so the object returned is always a subclass instance.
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

public abstract class ScreenImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView pwImage;

  protected ScreenImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView pwImage) {
    super(_bindingComponent, _root, _localFieldCount);
    // The superclass constructor runs first, so pwImage is assigned only after the base binding is
    // set up with the root view.
    this.pwImage = pwImage;
  }

  @NonNull
  public static ScreenImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ScreenImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The caller's attachToRoot choice is passed through unchanged. If it is true, the inflated
    // layout is added to root.
    return ViewDataBinding.<ScreenImageBinding>inflateInternal(inflater, R.layout.screen_image, root, attachToRoot, component);
  }

  @NonNull
  public static ScreenImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ScreenImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false attach flag inflate the layout on its own, and the caller must add the
    // result to a parent.
    return ViewDataBinding.<ScreenImageBinding>inflateInternal(inflater, R.layout.screen_image, null, false, component);
  }

  @NonNull
  public static ScreenImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ScreenImageBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated by naming screen_image as its layout, so the view must
    // come from that layout.
    return (ScreenImageBinding)bind(component, view, R.layout.screen_image);
  }
}
