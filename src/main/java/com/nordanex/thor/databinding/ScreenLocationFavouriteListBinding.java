/*
 * Base class for the favourite locations screen's data binding. It holds the views that the
 * generated implementation looks up, including the included app bar's own binding. inflate lets
 * DataBindingUtil build that implementation from the layout id.
 */
package com.nordanex.thor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nordanex.thor.R;

/** Data binding base class for the favourite locations list screen; the implementation binds the included app bar. */
public abstract class ScreenLocationFavouriteListBinding extends ViewDataBinding {
  /**
   * A nested binding for the included app bar rather than a view, so the bar's own views are
   * reached through it.
   */
  @NonNull
  public final AppBarPlainBinding appBarLayout;

  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final RecyclerView locationsList;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  protected ScreenLocationFavouriteListBinding(Object _bindingComponent, View _root, int _localFieldCount, AppBarPlainBinding appBarLayout,
      ConstraintLayout clHeader, ImageView ivLogo, RecyclerView locationsList, SwipeRefreshLayout refreshLayout) {
    // The local field count tells ViewDataBinding how many observables the subclass may watch.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.clHeader = clHeader;
    this.ivLogo = ivLogo;
    this.locationsList = locationsList;
    this.refreshLayout = refreshLayout;
  }

  @NonNull
  public static ScreenLocationFavouriteListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil chooses the implementation registered for this layout, so the returned
    // object is that subclass.
    return DataBindingUtil.inflate(inflater, R.layout.screen_location_favourite_list, root, attachToRoot);
  }
}
