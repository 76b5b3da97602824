package com.nordanex.thor.ui.home

import androidx.compose.runtime.MutableState

import com.nordanex.thor.model.Location
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.compose.CameraPositionState

import kotlinx.coroutines.CoroutineScope

/**
 * Notifies the cluster manager of camera idle when the camera is not moving.
 */
class HomeScreenCameraIdle(
    private val cameraPositionState: CameraPositionState,
    private val clusterManagerState: MutableState<ClusterManager<Location>?>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Skipped while the camera moves; clustering is refreshed only once it settles.
        if (!cameraPositionState.isMoving) {
            clusterManagerState.value?.onCameraIdle()
        }
    }
}
