/*
 * Connects a Google Map to a clustering manager of Location items. On the first call it builds the
 * manager and renderer, wires the cluster, map and marker click handlers, and stores the manager
 * in clusterManagerState so later calls reuse it. Each call then does four things: it re-binds the
 * item click listener to the current sessions, rebuilds the renderer if the clustering threshold
 * differs from previousThresholdState, merges the supplied locations into the manager by id, and
 * re-registers the camera-idle listener. Taps update selectedLocationState and pass the selection
 * to the renderer. Camera idle reclusters and reports the visible region once mapInitedState is
 * true.
 */
package com.nordanex.thor.ui.home

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.nordanex.thor.data.online_data.OnlineDataService
import com.nordanex.thor.model.Location
import com.nordanex.thor.model.charging.CurrentChargingSession
import com.nordanex.thor.screens.home.map.LocationMapRenderer
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.VisibleRegion
import com.google.maps.android.clustering.ClusterManager

import kotlin.math.abs
import kotlin.math.min

import kotlinx.coroutines.CoroutineScope

/**
 * Sets up clustering, click handling and camera listeners once the map is available.
 */
class HomeScreenMapReady(
    private val context: Context,
    private val clusteringThreshold: Int,
    private val sessions: List<CurrentChargingSession>,
    private val clusterManagerState: MutableState<ClusterManager<Location>?>,
    private val onlineDataService: OnlineDataService,
    private val onCurrentSessionClick: (CurrentChargingSession) -> Unit,
    private val selectedLocationState: MutableState<Location?>,
    private val showBottomSheetWithLocations: (List<Location>) -> Unit,
    private val previousThresholdState: MutableIntState,
    private val locations: List<Location>?,
    private val onMapMoved: (LatLng, VisibleRegion) -> Unit,
    private val mapInitedState: MutableState<Boolean>
) {
    /**
     * Meant to be called again whenever its inputs change; the map must already be available,
     * since listeners and the renderer are attached to it directly.
     */
    operator fun invoke(scope: CoroutineScope, map: GoogleMap) {
        // The manager is built only when the shared state is empty, so repeated calls don't create
        // duplicates or reset listeners set here.
        if (clusterManagerState.value == null) {
            val newClusterManager = ClusterManager<Location>(context, map)
            newClusterManager.renderer = LocationMapRenderer(
                context, map, newClusterManager, clusteringThreshold, sessions, onlineDataService
            )
            newClusterManager.setOnClusterClickListener { cluster ->
                val currentZoom = map.cameraPosition.zoom
                val maxZoom = map.maxZoomLevel
                val clusterItems = cluster.items.toList()
                // Grouping by exact coordinates makes several locations at one point count as a
                // single spot, which no amount of zooming can split apart.
                val distinctLocations =
                    clusterItems.groupBy { LatLng(it.position.latitude, it.position.longitude) }

                // Example: at zoom 20.5 with max 21 the gap is 0.5, so this branch runs. A cluster
                // whose items share one position also lands here.
                if (abs(currentZoom - maxZoom) < 1f || distinctLocations.size == 1) {
                    if (distinctLocations.size == 1) {
                        showBottomSheetWithLocations(clusterItems)
                    } else {
                        // Near max zoom, the camera moves in by at most one level. From 20.5 with
                        // max 21 the target is 21, which is higher, so it animates. At 21 the
                        // target equals the current zoom, so the items are listed instead.
                        val targetZoom = min(currentZoom + 1f, maxZoom)
                        if (targetZoom > currentZoom) {
                            map.animateCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                    cluster.position, targetZoom
                                )
                            )
                        } else {
                            showBottomSheetWithLocations(clusterItems)
                        }
                    }
                } else {
                    // Far from max zoom, the camera zooms two levels toward the cluster, e.g. 12
                    // becomes 14, capped at maxZoom.
                    val targetZoom = min(currentZoom + 2f, maxZoom)
                    map.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            cluster.position, targetZoom
                        )
                    )
                }
                // Returning true marks the click as handled.
                true
            }
            map.setOnMapClickListener { onMapClick(newClusterManager, it) }
            clusterManagerState.value = newClusterManager
            // Marker taps go to the manager, which dispatches them to the cluster and item
            // listeners registered on it.
            map.setOnMarkerClickListener(newClusterManager)
        }

        // Set on every call, so a tap sees the current sessions rather than the first call's.
        clusterManagerState.value?.setOnClusterItemClickListener { location ->
            onClusterItemClick(location, sessions, clusterManagerState.value!!)
        }

        // A threshold change replaces the renderer, with the same onlineDataService.
        if (previousThresholdState.intValue != clusteringThreshold) {
            clusterManagerState.value?.let { manager ->
                manager.renderer = LocationMapRenderer(
                    context, map, manager, clusteringThreshold, sessions, onlineDataService
                )
            }
            // Recording the threshold prevents the renderer from being rebuilt again until the
            // threshold actually changes.
            previousThresholdState.intValue = clusteringThreshold
        }

        clusterManagerState.value?.let { manager ->
            if (!locations.isNullOrEmpty()) {
                // Both sides are keyed by id; if the incoming list has duplicate ids, the last
                // entry wins.
                val currentItemsMap = manager.algorithm.items.associateBy { it.id }
                val newLocationsMap = locations.associateBy { it.id }

                val locationsToUpdate =
                    newLocationsMap.filter { currentItemsMap.keys.contains(it.key) }
                val locationsToAdd =
                    newLocationsMap.filter { !currentItemsMap.keys.contains(it.key) }

                var needsFullCluster = false
                if (locationsToUpdate.isNotEmpty()) {
                    locationsToUpdate.forEach { (id, newLocation) ->
                        val oldItem = currentItemsMap[id]
                        if (oldItem != null) {
                            // Removing and re-adding puts the new instance into the manager in
                            // place of the stale one.
                            manager.removeItem(oldItem)
                            manager.addItem(newLocation)
                            needsFullCluster = true
                        }
                    }
                }

                if (locationsToAdd.isNotEmpty()) {
                    manager.addItems(locationsToAdd.values.toList())
                    needsFullCluster = true
                }

                // Reclustering happens only when items changed. Null or empty locations leave the
                // manager untouched, and ids absent from the new list are not removed.
                if (needsFullCluster) {
                    manager.cluster()
                }
            }
        }
        map.setOnCameraIdleListener {
            onCameraIdle(map, onMapMoved, clusterManagerState, mapInitedState)
        }
    }

    private fun onClusterItemClick(
        location: Location,
        sessions: List<CurrentChargingSession>,
        manager: ClusterManager<Location>
    ): Boolean {
        // Only the first session is compared. A tap on its location opens that session instead of
        // selecting the location.
        if (sessions.firstOrNull() != null && (sessions.firstOrNull()!!.locationId == location.id)) {
            sessions.firstOrNull()?.let {
                onCurrentSessionClick(it)
            }

            return true
        } else {
            // Otherwise the location becomes the selection, both in state and in the renderer.
            selectedLocationState.value = location
            (manager.renderer as? LocationMapRenderer)?.markerClicked(location)
            // Both branches return true, so the tap is consumed either way.
            return true
        }
    }

    private fun onMapClick(
        manager: ClusterManager<Location>,
        latLng: LatLng
    ) {
        // Tapping empty map clears the selection in state and in the renderer.
        selectedLocationState.value = null
        (manager.renderer as? LocationMapRenderer)?.markerClicked(null)
    }

    private fun onCameraIdle(
        map: GoogleMap,
        onMapMoved: ((LatLng, VisibleRegion) -> Unit),
        clusterManagerState: MutableState<ClusterManager<Location>?>,
        mapInitedState: MutableState<Boolean>
    ) {
        clusterManagerState.value?.onCameraIdle()
        (clusterManagerState.value?.renderer as? LocationMapRenderer)?.onCameraIdle(map.cameraPosition.zoom)
        // Movement is reported only when the target latitude is not exactly 0.0 and the map has
        // been marked initialized.
        if (map.cameraPosition.target.latitude != 0.0 && mapInitedState.value) {
            onMapMoved(
                map.cameraPosition.target,
                map.projection.visibleRegion
            )
        }
    }
}
