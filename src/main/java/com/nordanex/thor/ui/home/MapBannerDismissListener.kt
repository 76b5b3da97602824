/*
 * Hides the map banner by publishing false to the activity view model.
 */
package com.nordanex.thor.ui.home

class MapBannerDismissListener(private val controller: HomeController) : () -> Unit {
    override fun invoke() {
        controller.activityViewModel.onMapBanner().accept(false)
    }
}
