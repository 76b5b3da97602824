/*
 * Maps the app's data binding layouts to their generated binding classes. getDataBinder builds a
 * binding only when the requested layout id and the tag on the root view both match one of five
 * layouts. getLayoutId goes the other way, from a root tag to its layout id. The multi-view
 * getDataBinder and convertBrIdToString return fixed answers.
 */
package com.nordanex.thor;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.nordanex.thor.databinding.AppBarPlainBinding;
import com.nordanex.thor.databinding.ScreenImageBindingImpl;
import com.nordanex.thor.databinding.ScreenInitBindingImpl;
import com.nordanex.thor.databinding.ScreenLocationFavouriteListBindingImpl;
import com.nordanex.thor.databinding.ScreenLocationListBindingImpl;

/** Finds the binding of a data binding layout by the tag on the layout's root view. */
public class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The tag is read once and compared with equals on the literal, so a null or unknown tag
    // matches no branch and the method returns null.
    Object tag = view.getTag();
    // For example, R.layout.screen_init whose root carries "layout/screen_init_0" yields a
    // ScreenInitBindingImpl, while the same id with any other tag falls through to null.
    if (layoutId == R.layout.screen_init && "layout/screen_init_0".equals(tag)) {
      return new ScreenInitBindingImpl(component, view);
    }
    if (layoutId == R.layout.screen_image && "layout/screen_image_0".equals(tag)) {
      return new ScreenImageBindingImpl(component, view);
    }
    if (layoutId == R.layout.screen_location_list && "layout/screen_location_list_0".equals(tag)) {
      return new ScreenLocationListBindingImpl(component, view);
    }
    if (layoutId == R.layout.screen_location_favourite_list && "layout/screen_location_favourite_list_0".equals(tag)) {
      return new ScreenLocationFavouriteListBindingImpl(component, view);
    }
    if (layoutId == R.layout.app_bar_plain && "layout/app_bar_plain_0".equals(tag)) {
      return new AppBarPlainBinding(component, view);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returns null for every layout, so no layout here is bound from several root views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if ("layout/screen_init_0".equals(tag)) return R.layout.screen_init;
    if ("layout/screen_location_list_0".equals(tag)) return R.layout.screen_location_list;
    if ("layout/screen_location_favourite_list_0".equals(tag)) return R.layout.screen_location_favourite_list;
    if ("layout/app_bar_plain_0".equals(tag)) return R.layout.app_bar_plain;
    // Any tag not listed, including null, maps to layout id 0.
    return "layout/screen_image_0".equals(tag) ? R.layout.screen_image : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 has a name here, "_all"; every other id gives null.
    return localId == 0 ? "_all" : null;
  }
}
