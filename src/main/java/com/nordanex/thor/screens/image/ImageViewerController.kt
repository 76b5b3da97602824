/*
 * Shows a single image, loaded by Glide from a URI held in the controller's argument bundle and
 * scaled to fit the view. newInstance stores the URI under IMAGE_URI_KEY, and onViewBound reads it
 * back from that same bundle. When the screen is pushed, the activity may follow the user's
 * rotation. When it is popped, the activity is locked back to portrait, so free rotation lasts
 * only while this screen is shown.
 */
package com.nordanex.thor.screens.image

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseBindingController
import com.nordanex.thor.databinding.ScreenImageBinding
import com.nordanex.thor.util.GlideApp

class ImageViewerController(val bundle: Bundle) : BaseBindingController<ScreenImageBinding>(bundle) {

    @LayoutRes
    override val layoutRes: Int = R.layout.screen_image

    override fun setupViewBinding(inflater: LayoutInflater, container: ViewGroup): ScreenImageBinding =
        ScreenImageBinding.inflate(inflater, container, false)

    lateinit var imageView: ImageView

    companion object {
        const val IMAGE_URI_KEY = "imageUriKey"

        /**
         * Builds the bundle the constructor expects. The key must match the one onViewBound reads,
         * or the image load receives no URI.
         */
        fun newInstance(imageUri: String) = ImageViewerController(Bundle().apply {
            putString(IMAGE_URI_KEY, imageUri)
        })
    }

    override fun onViewBound(binding: ScreenImageBinding) {
        super.onViewBound(binding)

        imageView = binding.pwImage
        // getString yields null when the bundle has no entry for the key, and that null is what
        // Glide is then given to load.
        GlideApp.with(imageView.context)
            .load(bundle.getString(IMAGE_URI_KEY))
            .fitCenter()
            .into(imageView)
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeStarted(changeHandler, changeType)

        // Let the user rotate the screen while the image is shown
        if (changeType == ControllerChangeType.PUSH_ENTER)
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
    }


    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeEnded(changeHandler, changeType)

        // Portrait is restored only once the exit change has ended, which undoes the
        // user-controlled orientation set on push-enter.
        if (changeType == ControllerChangeType.POP_EXIT)
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
