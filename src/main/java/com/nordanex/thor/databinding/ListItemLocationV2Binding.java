/*
 * Binds the location list-item layout, whose LinearLayout root holds a single TextView title. Both
 * inflate overloads end in bind, which finds the title by id and throws if it is missing.
 */
package com.nordanex.thor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordanex.thor.R;

public final class ListItemLocationV2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView locationTitle;

  private ListItemLocationV2Binding(@NonNull LinearLayout rootView,
      @NonNull TextView locationTitle) {
    this.rootView = rootView;
    this.locationTitle = locationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemLocationV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemLocationV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps root as the item's own view for bind. If attachToParent is true,
    // parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.list_item_location_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemLocationV2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With only one required view the labeled block has a single exit, and id carries that
      // view's id into the error message.
      id = R.id.location_title;
      TextView locationTitle = ViewBindings.findChildViewById(rootView, id);
      if (locationTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new ListItemLocationV2Binding((LinearLayout) rootView, locationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
