/*
 * Animates the map camera to each new search coordinate at the controller's default zoom, then
 * reloads locations around it.
 */
package com.nordanex.thor.ui.home

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

internal class SearchLocationCollector(private val controller: HomeController) :
    FlowCollector<LatLng> {
    override suspend fun emit(value: LatLng) {
        Timber.d("Search location updated: $value")
        val newCameraPosition = CameraPosition.Builder()
            .target(value)
            .zoom(HomeController.DEFAULT_ZOOM)
            .build()
        // Skipped when no camera state exists; animate suspends, so updateLocations runs after it
        // returns.
        controller.cameraPositionState?.animate(
            update = CameraUpdateFactory.newCameraPosition(newCameraPosition),
            durationMs = 450
        )
        controller.updateLocations(value)
    }
}
