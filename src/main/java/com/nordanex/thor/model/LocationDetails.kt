package com.nordanex.thor.model

import com.nordanex.thor.model.schemes.LocationsDetailsScheme

/** A location's details: its code, charge points, roaming partner, and whether a session shows its planned departure. */
data class LocationDetails(
    val id: Long,
    val name: String?,
    val friendlyCode: String,
    val chargePoints: List<LocationsDetailsScheme.ChargePointScheme>,
    val roamingActorId: Long?,
    val roamingPlatformId: Long?,
    val departureTimeBehaviourType: DepartureTimeBehaviourType
) {
    /**
     * Callers read timeVisible, so a new type must set it.
     */
    enum class DepartureTimeBehaviourType(val timeVisible: Boolean) { HIDDEN(false), VISIBLE(true) }
}

/** A location's photo. */
data class Image(val url: String)

/** A point of interest near a location. */
data class Poi(val id: Long, val title: String? = null, val description: String? = null, val imageUrl: String? = null, val pageUrl: String? = null) :
    java.io.Serializable

/** One page of a longer list, with how many there are in all. */
data class PaginatedContent<T>(val items: List<T> = emptyList(), val totalCount: Int = 0)
