/*
 * Binds a search screen's root view, place list, progress bar and search field into a
 * PlaceSearchController, and makes a tap on the clear button call clearQuery. The clear button is
 * kept only in a binder field, so unbind can detach its listener. The controller itself is given
 * no reference to that button.
 */
package com.nordanex.thor.screens.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordanex.thor.R;

public final class PlaceSearchController_ViewBinding implements Unbinder {
  private PlaceSearchController target;

  private View view2131296545;

  public PlaceSearchController_ViewBinding(final PlaceSearchController target, View source) {
    this.target = target;

    target.root = Utils.findRequiredView(source, R.id.search_root, "field 'root'");
    target.placesList = Utils.findRequiredViewAsType(source, R.id.places_list, "field 'placesList'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.loading_indicator, "field 'progressBar'", ProgressBar.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'searchText'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_clear, "method 'clearQuery'");
    view2131296545 = view;
    // DebouncingOnClickListener ignores further clicks until a re-enable posted to the main thread
    // has run, so a quick double tap calls clearQuery once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearQuery();
      }
    });
  }

  @Override
  public void unbind() {
    PlaceSearchController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.placesList = null;
    target.progressBar = null;
    target.searchText = null;

    // Removing the listener stops taps from reaching the controller after unbind.
    view2131296545.setOnClickListener(null);
    view2131296545 = null;
  }
}
