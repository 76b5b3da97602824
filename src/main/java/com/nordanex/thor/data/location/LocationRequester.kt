/*
 * Passes the app's location queries straight through to LocationService, one method per endpoint.
 * Each method returns the service's Single unchanged, so callers subscribe and choose threads
 * themselves. Parameters keep the service's order except for tariffs.
 */
package com.nordanex.thor.data.location

import javax.inject.Inject

/** Thin wrapper over [LocationService]. */
class LocationRequester @Inject constructor(private val service: LocationService) {

    fun getLocationsAnon(
        lat: Double, lon: Double, radiusKm: Float, chargePointTypes: String, connectorTypes: String, minPower: Double,
        showRoaming: Boolean, excludeUnavailable: Boolean, excludePayable: Boolean
    ) = service.locations(lat, lon, radiusKm, chargePointTypes, connectorTypes, minPower, showRoaming, excludeUnavailable, excludePayable)

    /**
     * locationId comes last here but goes first to the service, where it fills the path. uiCulture
     * becomes the culture query.
     */
    fun getConnectorTariffs(connectorId: Long, chargePointId: Long, uiCulture: String, locationId: String) =
        service.connectorTariffs(locationId, connectorId, chargePointId, uiCulture)

    fun getFavourites() = service.favourites()

    fun setFavourite(locationId: Long) = service.setFavourite(locationId)

    fun removeFavourite(locationId: Long) = service.removeFavourite(locationId)

    fun getLocation(locId: Long, culture: String) = service.location(locId, culture)

    fun getLocationPhotos(locId: Long) = service.photos(locId)

    fun getLocationPois(locationId: Long, pageSize: Int, pageNumber: Int) = service.pois(locationId, pageSize, pageNumber)
}
