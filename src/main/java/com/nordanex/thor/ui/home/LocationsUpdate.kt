/*
 * Loads locations around a point and is itself a suspend function value that runs in the caller's
 * coroutine scope. Through the controller it reads the selected filters and the camera position at
 * the same time. It uses the passed location if there is one, otherwise the camera target. It then
 * reports that point and a search radius to the locations view model and queries the repository
 * with them.
 */
package com.nordanex.thor.ui.home

import com.nordanex.thor.model.Location
import com.nordanex.thor.util.extensions.toAndroidLocation
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.VisibleRegion
import com.google.maps.android.SphericalUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.rx2.await
import kotlin.math.max
import kotlin.math.min

internal class LocationsUpdate(
    private val location: LatLng?,
    private val controller: HomeController,
    private val visibleRegion: VisibleRegion?
) : suspend (CoroutineScope) -> Result<List<Location>> {

    override suspend fun invoke(scope: CoroutineScope): Result<List<Location>> {
        // Both reads run in parallel; firstOrError fails when a stream completes without emitting.
        val selectedTypesDeferred = scope.async {
            controller.filtersService.selectedFilters()
                .firstOrError().await()
        }
        val currentCameraLocationDeferred = scope.async {
            controller.locationsViewModel.cameraPosition()
                .firstOrError().await()
        }
        val selectedTypes = selectedTypesDeferred.await()
        // The camera position is always requested but only awaited when location is null.
        val target = location ?: currentCameraLocationDeferred.await().position.target
        controller.locationsViewModel.searchOnLocationStarted().accept(target.toAndroidLocation())
        // Half of the visible diagonal in km, kept between 100 and 300
        val radius = visibleRegion?.let {
            val mapRadius = SphericalUtil.computeDistanceBetween(
                it.latLngBounds.southwest,
                it.latLngBounds.northeast
            ) / 1000 / 2
            // Example: a 500 km diagonal gives 250; 150 km gives 75, raised to 100; 900 km gives
            // 450, capped at 300.
            min(max(100f, mapRadius.toFloat()), 300f)
        } ?: 100f
        controller.locationsViewModel.radiusUpdated().accept(radius)
        val locations = controller.locationRepository
            .getLocations(
                target.latitude,
                target.longitude,
                radius,
                selectedTypes!!
            ).await()
        // Exceptions from any await escape invoke; only success is wrapped.
        return Result.success(locations)
    }
}
