/*
 * Describes a charging site that both a map clusterer and a recycler list consume: the cluster
 * side reads name as title, code as snippet, coordinates as position and status as stacking order,
 * while the list side shares one render key across every instance.
 */
package com.nordanex.thor.model

import com.nordanex.thor.model.enums.ChargerType
import com.nordanex.thor.model.enums.LocationStatus
import com.nordanex.thor.model.schemes.FavouriteLocationScheme
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import com.kokaba.poweradapter.item.RecyclerItem

data class Location(private val id: Long,
                    val name: String,
                    val code: String,
                    val address: Address,
                    val geoLatLng: Access,
                    val status: LocationStatus,
                    val availableEvses: Int,
                    val chargerType: ChargerType,
                    val favouriteSource: FavouriteLocationScheme.FavouriteSource = FavouriteLocationScheme.FavouriteSource.UNKNOWN,
                    val totalEvses: Int = 0) : ClusterItem, RecyclerItem {

    override fun getSnippet(): String = code
    override fun renderKey() = "Location"

    /**
     * Higher values draw on top, so available sites stay over occupied ones, and those over
     * faulty, offline or closed ones; any other status gets 0.
     */
    override fun getZIndex() = when(status) {
        LocationStatus.AVAILABLE -> 3f
        LocationStatus.OCCUPIED -> 2f
        LocationStatus.FAULTY, LocationStatus.NO_COMMUNICATION, LocationStatus.OUT_OF_WORKING_TIME -> 1f
        else -> 0f
    }

    override fun getTitle(): String = name

    // Falls back to (0, 0) unless both coordinates are known
    override fun getPosition(): LatLng {
        val lat = geoLatLng.lat
        val lng = geoLatLng.lng
        return if (lat != null && lng != null) LatLng(lat, lng) else LatLng(0.0, 0.0)
    }

    /**
     * The id is a private property, so this override is its only outside accessor.
     */
    override fun getId(): Long = id
}
