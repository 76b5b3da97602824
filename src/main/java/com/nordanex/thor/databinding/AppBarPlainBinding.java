package com.nordanex.thor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.nordanex.thor.R;

/** View binding for the plain app bar: a toolbar. */
public final class AppBarPlainBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Toolbar toolbar;

  private AppBarPlainBinding(@NonNull View rootView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarPlainBinding bind(@NonNull View rootView) {
    return new AppBarPlainBinding(rootView, rootView.requireViewById(R.id.toolbar));
  }
}
