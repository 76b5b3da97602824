/*
 * Moves the controller's camera to the given camera's position, animated or instantly, then
 * reloads locations around the given coordinate and returns that result.
 */
package com.nordanex.thor.ui.home

import com.nordanex.thor.model.Location
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState

class FetchLocation(
    private val controller: HomeController,
    private val newCamera: CameraPositionState,
    private val newLatLng: LatLng,
    private val noAnimate: Boolean
) {
    suspend operator fun invoke(): Result<List<Location>> {
        if (!noAnimate) {
            // Animates over 450 ms. When the camera state is null the camera step is skipped, but
            // locations still reload.
            controller.cameraPositionState?.animate(CameraUpdateFactory.newCameraPosition(newCamera.position), 450)
        } else {
            controller.cameraPositionState?.move(CameraUpdateFactory.newCameraPosition(newCamera.position))
        }
        return controller.updateLocations(newLatLng)
    }
}
