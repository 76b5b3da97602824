/*
 * Handles a tap on one location: it flags the locations view model as returning from search, then
 * navigates to that location with its id, name and charger type.
 */
package com.nordanex.thor.ui.home

import com.nordanex.thor.model.Location
import com.nordanex.thor.model.vehicles.LocationChargerProperties

class LocationClickListener(private val controller: HomeController) : (Location) -> Unit {
    override fun invoke(location: Location) {
        controller.locationsViewModel.returningFromSearchUpdated().accept(true)
        controller.screenNavigator.goToLocation(
            LocationChargerProperties(
                location.id,
                location.name,
                location.chargerType
            )
        )
    }
}
