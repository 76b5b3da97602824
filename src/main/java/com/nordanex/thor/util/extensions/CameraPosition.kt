/*
 * Extensions that re-aim a Compose map camera at a new point and turn a map point into a platform
 * Location.
 */
package com.nordanex.thor.util.extensions

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState

fun CameraPositionState.buildWithNewTarget(
    newTarget: LatLng,
    newZoom: Float? = null
): CameraPositionState {
    // A new state is built rather than moving this one; bearing and tilt are copied, zoom is kept
    // unless newZoom is given.
    val currentCameraPosition = this.position
    val cameraPosition = CameraPosition.Builder()
        .target(newTarget)
        .zoom(newZoom ?: currentCameraPosition.zoom)
        .bearing(currentCameraPosition.bearing)
        .tilt(currentCameraPosition.tilt)
        .build()
    return CameraPositionState(cameraPosition)
}

/** The point as a device location. */
fun LatLng.toAndroidLocation(): android.location.Location = android.location.Location("map").also {
    // Only latitude and longitude are set; every other Location field keeps its default.
    it.latitude = latitude
    it.longitude = longitude
}
