/*
 * Connects the point-of-interest details layout to a PoiDetailsController: an image, name, address
 * and description text, a visit button, three LabeledTextViews and a navigation FAB. The
 * constructor fills the nine fields from source by id and type. unbind sets each back to null so
 * the controller stops holding views of a discarded layout.
 */
package com.nordanex.thor.screens.poi_details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordanex.thor.R;
import com.nordanex.thor.views.LabeledTextView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class PoiDetailsController_ViewBinding implements Unbinder {
  private PoiDetailsController target;

  /**
   * Any absent id or mismatched view class makes the lookup throw, so construction stops before
   * later fields are set; for example a missing tv_description leaves the eight earlier fields
   * already assigned.
   */
  public PoiDetailsController_ViewBinding(PoiDetailsController target, View source) {
    this.target = target;

    target.poiImage = Utils.findRequiredViewAsType(source, R.id.iv_poi, "field 'poiImage'", ImageView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameText'", TextView.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'addressText'", TextView.class);
    target.visitButton = Utils.findRequiredViewAsType(source, R.id.btn_visit, "field 'visitButton'", MaterialButton.class);
    target.firstLabeledText = Utils.findRequiredViewAsType(source, R.id.ltv_first, "field 'firstLabeledText'", LabeledTextView.class);
    target.secondLabeledText = Utils.findRequiredViewAsType(source, R.id.ltv_second, "field 'secondLabeledText'", LabeledTextView.class);
    // The third labeled view, id ltv_third, goes into workinghoursLabeledText, while the first and
    // second keep generic names.
    target.workinghoursLabeledText = Utils.findRequiredViewAsType(source, R.id.ltv_third, "field 'workinghoursLabeledText'", LabeledTextView.class);
    target.navigateFab = Utils.findRequiredViewAsType(source, R.id.fab_navigate, "field 'navigateFab'", FloatingActionButton.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'descriptionText'", TextView.class);
  }

  @Override
  public void unbind() {
    PoiDetailsController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.poiImage = null;
    target.nameText = null;
    target.addressText = null;
    target.visitButton = null;
    target.firstLabeledText = null;
    target.secondLabeledText = null;
    target.workinghoursLabeledText = null;
    target.navigateFab = null;
    target.descriptionText = null;
  }
}
