package com.nordanex.thor.screens.location

import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import butterknife.ButterKnife

/** The location screen's bottom sheet: a tap folds or unfolds the location's actions, turning its arrow. */
class LocationDetailsBottomUiManager(view: View, private val content: View) {

    lateinit var bottomSheet: View
    lateinit var locationDetailsDraggableImage: ImageView

    init {
        // Binds this object's fields from the view, which must happen before any tap.
        ButterKnife.bind(this, view)
    }

    fun onBottomSheetClicked() {
        content.isVisible = !content.isVisible
        // The arrow follows the new visibility: 180° when open, 0 when folded.
        locationDetailsDraggableImage.rotation = if (content.isVisible) 180f else 0f
    }
}
