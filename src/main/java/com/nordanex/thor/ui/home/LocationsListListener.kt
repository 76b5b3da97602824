/*
 * Shows a bottom sheet that lists several locations with a localised cancel label. It navigates to
 * whichever location the user picks, flagging the return from search first in the same way a
 * single-location tap does.
 */
package com.nordanex.thor.ui.home

import androidx.appcompat.app.AppCompatActivity
import com.nordanex.thor.R
import com.nordanex.thor.model.Location
import com.nordanex.thor.model.vehicles.LocationChargerProperties
import com.nordanex.thor.screens.locationbottomsheet.LocationsBottomSheet
import com.nordanex.thor.util.launchMain
import kotlinx.coroutines.rx2.await

class LocationsListListener(private val controller: HomeController) : (List<Location>) -> Unit {
    override fun invoke(locations: List<Location>) {
        launchMain {
            // The sheet is built only after the cancel translation arrives. The cast throws if the
            // controller's activity is not an AppCompatActivity.
            LocationsBottomSheet.newInstance(locations, controller.localisationService.getTranslation(R.string.cancel_btn).await()) {
                controller.locationsViewModel.returningFromSearchUpdated().accept(true)
                controller.screenNavigator.goToLocation(
                    LocationChargerProperties(
                        it.id,
                        it.name,
                        it.chargerType
                    )
                )
            }.show((controller.activity as AppCompatActivity).supportFragmentManager, "LocationsBottomSheet")
        }
    }
}
