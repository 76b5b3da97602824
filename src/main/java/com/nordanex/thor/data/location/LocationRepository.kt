/*
 * Serves charging-location data by wrapping a location requester with Rx schedulers, localisation
 * and local reuse of map search results. A search in getLocations first looks for a fresh cached
 * result whose area contains the requested one. Failing that, it looks for a throttled request
 * already waiting under the same key, and otherwise sends a request, delayed if the previous one
 * went out less than two seconds ago. executeLocationRequest writes each successful search into
 * the cache that findCloseEnoughCachedResult scans, so the cache, the pending map and the
 * last-call time are state shared across callers. The detail, tariff, favourite, photo and
 * point-of-interest calls are thin pass-throughs run on the network scheduler.
 */
package com.nordanex.thor.data.location

import com.nordanex.thor.base.BaseRepository
import com.nordanex.thor.localisation.LocalisationService
import com.nordanex.thor.model.AddResourceResponse
import com.nordanex.thor.model.Image
import com.nordanex.thor.model.Location
import com.nordanex.thor.model.LocationDetails
import com.nordanex.thor.model.PaginatedContent
import com.nordanex.thor.model.Poi
import com.nordanex.thor.model.enums.ChargerType
import com.nordanex.thor.model.recycler_items.ConnectorRecyclerItem
import com.nordanex.thor.model.schemes.LocationsDetailsScheme
import com.nordanex.thor.model.schemes.payment.TariffScheme
import com.nordanex.thor.networking.HttpResultParser
import com.nordanex.thor.screens.filters.FiltersState
import com.squareup.moshi.Moshi
import io.reactivex.Scheduler
import io.reactivex.Single
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Provider
import javax.inject.Singleton
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import timber.log.Timber

/**
 * As a singleton, it gives one throttle clock and one pair of maps to every caller that injects
 * this repository.
 */
@Singleton
class LocationRepository @Inject constructor(
    private val moshi: Moshi,
    private val localisationService: LocalisationService,
    private val locationRequesterProvider: Provider<LocationRequester>,
    @Named("network_scheduler") private val scheduler: Scheduler,
    httpResultParser: HttpResultParser
) : BaseRepository(moshi, httpResultParser) {

    // Throttling properties
    private val lastCallTime = AtomicLong(0)
    /**
     * Minimum gap in milliseconds between two outgoing location searches; calls that come sooner
     * are delayed by the remainder.
     */
    private val throttleTimeMillis = 2000L

    // Request debouncing/deduplication cache
    private val pendingRequests = ConcurrentHashMap<String, Single<List<Location>>>()

    // Add a location cache that pairs request with coordinates for proximity-based caching
    private val locationCache = ConcurrentHashMap<String, Triple<Double, Double, Pair<Long, List<Location>>>>() // requestKey to (lat, lon, (timestamp, results))
    /**
     * Age in milliseconds, counted from when the response arrived, after which a cached search
     * result is no longer served.
     */
    private val cacheTtlMillis = 60000L

    fun getLocations(
        lat: Double,
        lon: Double,
        radiusKm: Float,
        filtersState: FiltersState,
    ): Single<List<Location>> {
        // This is read before the cache lookup, and a cache hit returns without touching
        // lastCallTime, so served-from-cache calls do not count toward throttling.
        val currentTime = System.currentTimeMillis()
        val timeSinceLastCall = currentTime - lastCallTime.get()

        // Generate base key for filters
        val filtersKey = filtersState.hashCode().toString()

        // Check if we have a cached result within the cache TTL and proximity threshold
        val cachedResult = findCloseEnoughCachedResult(lat, lon, radiusKm, filtersKey)
        // The TTL is checked only on the one entry the lookup returned; if that entry is over 60 s
        // old, the request goes on toward the network.
        if (cachedResult != null && System.currentTimeMillis() - cachedResult.third.first < cacheTtlMillis) {
            Timber.d("Using proximity-based cached locations result")
            return Single.just(cachedResult.third.second)
        }

        // Create a more precise key for this specific request
        val requestKey = "${lat}_${lon}_${radiusKm}_$filtersKey"

        // Check if we have a pending request with the same key and return it
        pendingRequests[requestKey]?.let {
            // Only throttled requests are stored in pendingRequests, so this reuse covers an
            // identical call (same coordinates, radius and filters hash) made while an earlier one
            // is still waiting on its timer.
            return it
        }

        // If throttling is necessary, add delay before executing request
        return if (timeSinceLastCall < throttleTimeMillis) {
            // Example: if the last call went out 500 ms ago, the timer waits 1500 ms. Single.timer
            // starts counting when the returned Single is first subscribed, and cache() makes all
            // subscribers share one timer and one network call, replaying its result.
            Timber.d("Location request throttled, waiting ${throttleTimeMillis - timeSinceLastCall}ms")
            Single.timer(
                throttleTimeMillis - timeSinceLastCall,
                TimeUnit.MILLISECONDS,
                scheduler
            )
                .flatMap {
                    // Remove old pending request as we're about to make a new one
                    pendingRequests.remove(requestKey)

                    // Update the last call time when we actually make the call
                    lastCallTime.set(System.currentTimeMillis())
                    // The pending entry is dropped and the clock set just before the call, so a
                    // later identical getLocations call no longer joins this one and is throttled
                    // from this moment.
                    executeLocationRequest(lat, lon, radiusKm, filtersState, requestKey)
                }
                .cache()
                .also {
                    // Store this pending request
                    pendingRequests[requestKey] = it
                }
        } else {
            // Update last call timestamp immediately
            lastCallTime.set(currentTime)
            // This branch is neither stored in pendingRequests nor wrapped in cache(), so each
            // subscription runs the flatMap again and calls getLocationsAnon anew.
            executeLocationRequest(lat, lon, radiusKm, filtersState, requestKey)
        }
    }

    /**
     * Returns the first entry, in map iteration order, whose key has the same filters hash and
     * whose circle fully contains the requested one; age is not checked here. Example: a cached 10
     * km search centred 5 km away covers a 3 km request, because 5 + 3 = 8 ≤ 10, but not a 6 km
     * request, because 11 > 10.
     */
    private fun findCloseEnoughCachedResult(
        lat: Double,
        lon: Double,
        radiusKm: Float,
        filtersKey: String
    ): Triple<Double, Double, Pair<Long, List<Location>>>? {
        locationCache.entries.forEach { (cacheKey, value) ->
            // Extract information from request key and check filter match
            val keyParts = cacheKey.split("_")
            if (keyParts.size >= 4) {
                // An entry whose key parts don't parse is skipped, and the scan continues with the
                // next one.
                val cachedLat = keyParts[0].toDoubleOrNull() ?: return@forEach
                val cachedLon = keyParts[1].toDoubleOrNull() ?: return@forEach
                val cachedRadius = keyParts[2].toFloatOrNull() ?: return@forEach
                val cachedFiltersKey = keyParts[3]

                // Check if filters match too
                if (cachedFiltersKey == filtersKey) {
                    // Calculate distance in km
                    val distanceKm = calculateDistance(lat, lon, cachedLat, cachedLon) / 1000.0

                    // Consider a cached result close enough if the requested area lies within the cached area
                    if (distanceKm + radiusKm <= cachedRadius) {
                        return value
                    }
                }
            }
        }

        return null
    }

    // Calculate distance between two points in meters using the Haversine formula
    private fun calculateDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // One degree of latitude gives about 6371000 × π / 180 ≈ 111195 m. The caller divides the
        // result by 1000 to compare it with radii in kilometres.
        val R = 6371000.0 // Earth radius in meters
        val latDistance = Math.toRadians(lat2 - lat1)
        val lonDistance = Math.toRadians(lon2 - lon1)
        val a = sin(latDistance / 2) * sin(latDistance / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                sin(lonDistance / 2) * sin(lonDistance / 2)
        // atan2 of sqrt(a) and sqrt(1 - a) gives the central angle in radians, and multiplying by
        // R turns it into metres.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return R * c
    }

    /**
     * Wrapping filtersState in Single.just and flatMap defers reading the filters and calling the
     * requester until subscription. On success, the result is stored under requestKey with its
     * arrival time, where findCloseEnoughCachedResult can reuse it.
     */
    private fun executeLocationRequest(
        lat: Double,
        lon: Double,
        radiusKm: Float,
        filtersState: FiltersState,
        requestKey: String
    ): Single<List<Location>> {
        return Single.just(filtersState)
            .flatMap {
                // The selected types are sent as comma-joined strings. The last two flags are
                // inverted, so showing unavailable or payable locations sends false for them.
                val chargePointTypes = it.selectedPoiTypes.joinToString(",")
                val connectorTypes = it.selectedConnectorTypes.joinToString(",")
                locationRequesterProvider.get().getLocationsAnon(
                    lat,
                    lon,
                    radiusKm,
                    chargePointTypes,
                    connectorTypes,
                    it.minPower.toDouble(),
                    it.showRoaming,
                    !it.showUnavailable,
                    !it.showPayable
                )
            }
            .doOnError { Timber.e(it) }
            .doOnSuccess {
                // Cache the result with coordinates and timestamp
                locationCache[requestKey] = Triple(lat, lon, Pair(System.currentTimeMillis(), it))
            }
            .subscribeOn(scheduler)
    }

    /**
     * The tariffs are requested with the UI culture that wrapWithCulture passes into the lambda,
     * together with the connector, charge point and location identifiers.
     */
    fun getConnectorTariffs(
        connectorId: Long,
        chargePointId: Long,
        locationId: String,
    ): Single<TariffScheme> = wrapWithCulture(localisationService) { uiCulture ->
        locationRequesterProvider.get()
            .getConnectorTariffs(connectorId, chargePointId, uiCulture, locationId)
    }.subscribeOn(scheduler)

    /**
     * The favourites calls hand straight to the requester and only move subscription onto the
     * network scheduler.
     */
    fun getFavourites(): Single<List<Location>> =
        locationRequesterProvider.get().getFavourites().subscribeOn(scheduler)


    fun setFavourite(locationId: Long): Single<AddResourceResponse> =
        locationRequesterProvider.get().setFavourite(locationId).subscribeOn(scheduler)

    fun removeFavourite(locationId: Long): Single<AddResourceResponse> =
        locationRequesterProvider.get()
            .removeFavourite(locationId).subscribeOn(scheduler)


    /**
     * Uses the first culture the localisation stream emits, and firstOrError fails the Single if
     * that stream completes without one. The response then passes through toResult and
     * mapToLocationDetails.
     */
    fun getLocation(
        locId: Long,
        refresh: Boolean = false,
    ): Single<LocationDetails> =
        localisationService.culture().firstOrError().flatMap { culture ->
            locationRequesterProvider.get()
                .getLocation(locId, culture)
                .toResult()
        }.map { mapToLocationDetails(it) }
            .subscribeOn(scheduler)

    /**
     * Flattens charge points, then their EVSEs, then their connectors into one list with one item
     * per connector, in nesting order. A location without charge points yields an empty list.
     */
    private fun locationToLocationRecyclerItem(
        locationFriendlyCode: String,
        chargePoints: List<LocationsDetailsScheme.ChargePointScheme>,
        roamingActorId: Long?,
        roamingPlatformId: Long?,
        chargerType: ChargerType,
    ): List<ConnectorRecyclerItem> =
        chargePoints.flatMap { cp ->
            cp.evses.flatMap { evse ->
                evse.connectors.map { connector ->
                    connector.toModel()
                        .toConnectorRecyclerItem(
                            chargerType,
                            cp,
                            evse,
                            locationFriendlyCode,
                            roamingActorId,
                            roamingPlatformId
                        )
                }
            }
        }

    /**
     * Builds on getLocation's details, turning every connector of the location into one item
     * tagged with the given charger type.
     */
    fun getConnectorRecyclerItems(
        locationId: Long,
        chargerType: ChargerType,
        refresh: Boolean = false
    ): Single<List<ConnectorRecyclerItem>> =
        getLocation(locationId, refresh)
            .map { locationInfo ->
                locationToLocationRecyclerItem(
                    locationInfo.friendlyCode,
                    locationInfo.chargePoints,
                    locationInfo.roamingActorId,
                    locationInfo.roamingPlatformId,
                    chargerType
                )
            }


    fun getLocationPhotos(locId: Long): Single<List<Image>> =
        locationRequesterProvider.get().getLocationPhotos(locId).subscribeOn(scheduler)

    /**
     * The page number defaults to the first page, and the caller chooses the page size.
     */
    fun getLocationPointsOfInterest(locationId: Long, pageSize: Int, pageNumber: Int = 1): Single<PaginatedContent<Poi>> =
        locationRequesterProvider.get().getLocationPois(locationId, pageSize, pageNumber)
            .subscribeOn(scheduler)
}
