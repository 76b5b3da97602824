/*
 * Binds the PhotoView under pw_image to ImageViewerController.imageView in the constructor and
 * clears that field in unbind, which throws if called twice.
 */
package com.nordanex.thor.screens.image;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordanex.thor.R;
import com.github.chrisbanes.photoview.PhotoView;

public final class ImageViewerController_ViewBinding implements Unbinder {
  private ImageViewerController target;

  public ImageViewerController_ViewBinding(ImageViewerController target, View source) {
    this.target = target;

    // Throws at bind time if the id is absent or the view is not a PhotoView.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.pw_image, "field 'imageView'", PhotoView.class);
  }

  @Override
  public void unbind() {
    ImageViewerController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
