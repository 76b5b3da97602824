/*
 * View binding for the progress sheet: inflate creates the views, bind finds the four required
 * children by id, and the result exposes them as non-null fields. Either entry point fails at once
 * with a NullPointerException naming the first missing view's resource, so a binding is never
 * built with an absent view.
 */
package com.nordanex.thor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordanex.thor.R;

/** View binding for the progress and status sheet. */
public final class BottomSheetProgressIndicatorsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBottomSheetIcon;

  @NonNull
  public final ProgressBar pbBottomSheetProgress;

  @NonNull
  public final TextView tvBottomSheetTitle;

  @NonNull
  public final TextView tvBottomSheetMessage;

  private BottomSheetProgressIndicatorsBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBottomSheetIcon,
      @NonNull ProgressBar pbBottomSheetProgress, @NonNull TextView tvBottomSheetTitle, @NonNull TextView tvBottomSheetMessage) {
    this.rootView = rootView;
    this.ivBottomSheetIcon = ivBottomSheetIcon;
    this.pbBottomSheetProgress = pbBottomSheetProgress;
    this.tvBottomSheetTitle = tvBottomSheetTitle;
    this.tvBottomSheetMessage = tvBottomSheetMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetProgressIndicatorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the parent only supplies layout parameters. The view is
    // added by hand below when attachToParent is set.
    View root = inflater.inflate(R.layout.bottom_sheet_progress_indicators, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetProgressIndicatorsBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks straight out of this labelled block to the error below. id still holds
    // the id last looked up, so the message names the one that failed.
    missingId: {
      id = R.id.iv_bottom_sheet_icon;
      ImageView ivBottomSheetIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomSheetIcon == null) {
        break missingId;
      }

      id = R.id.pb_bottom_sheet_progress;
      ProgressBar pbBottomSheetProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbBottomSheetProgress == null) {
        break missingId;
      }

      id = R.id.tv_bottom_sheet_title;
      TextView tvBottomSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomSheetTitle == null) {
        break missingId;
      }

      id = R.id.tv_bottom_sheet_message;
      TextView tvBottomSheetMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomSheetMessage == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new BottomSheetProgressIndicatorsBinding((LinearLayout) rootView, ivBottomSheetIcon, pbBottomSheetProgress,
          tvBottomSheetTitle, tvBottomSheetMessage);
    }
    // getResourceName turns the int id into its full name, e.g.
    // com.nordanex.thor:id/tv_bottom_sheet_title, for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
