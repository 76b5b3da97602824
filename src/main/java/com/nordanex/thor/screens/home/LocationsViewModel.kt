package com.nordanex.thor.screens.home

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.nordanex.thor.di.ActivityScope
import com.nordanex.thor.model.Location
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import javax.inject.Inject

/**
 * The home's map state, shared by the map, list, favourites and place search: the camera, whether the map returns
 * from a place search, the place searched for, and the locations found around the last searched point.
 */
@ActivityScope
class LocationsViewModel @Inject constructor() {
    /**
     * searchedAround is null until a search around a point has started.
     */
    data class LocationsState(val locations: List<Location>?, val searchedAround: android.location.Location?, val radiusKm: Float)

    private val cameraPositionRelay = BehaviorRelay.create<CameraPositionState>()
    /**
     * Starts false, so the map isn't treated as returning from a search until told so.
     */
    private val returningFromSearchRelay = BehaviorRelay.createDefault(false)
    /**
     * A publish relay: a searched place reaches only current subscribers and isn't replayed, so
     * the map moves to it once.
     */
    private val searchLocationRelay = PublishRelay.create<LatLng>()
    private val locationsRelay = BehaviorRelay.create<List<Location>>()
    private val searchedAroundRelay = BehaviorRelay.create<android.location.Location>()
    /**
     * Defaults to 100, so the value read in locationsState is never null.
     */
    private val radiusRelay = BehaviorRelay.createDefault(100f)

    fun cameraPosition(): Observable<CameraPositionState> = cameraPositionRelay

    fun cameraPositionUpdated(): Consumer<CameraPositionState> = cameraPositionRelay

    fun isReturningFromSearch(): Observable<Boolean> = returningFromSearchRelay

    fun returningFromSearchUpdated(): Consumer<Boolean> = returningFromSearchRelay

    /** A place the user searched for, which the map moves to. */
    fun searchLocation(): Observable<LatLng> = searchLocationRelay

    fun searchLocationUpdated(): Consumer<LatLng> = searchLocationRelay

    fun processLocations(): Consumer<List<Location>> = locationsRelay

    fun searchOnLocationStarted(): Consumer<android.location.Location> = searchedAroundRelay

    fun radiusUpdated(): Consumer<Float> = radiusRelay

    /**
     * Emits only when locations change. The searched point and radius are read at that moment, so
     * changing the radius alone emits nothing.
     */
    fun locationsState(): Observable<LocationsState> = locationsRelay.map { LocationsState(it, searchedAroundRelay.value, radiusRelay.value!!) }
}
