/*
 * Retrofit interface for the location endpoints. Each method returns a Single that makes one HTTP
 * request when subscribed and emits the parsed body or an error. Path parameters fill the braces
 * in the relative URL, and query parameters are appended, so a search sends all nine filters every
 * time. Adding and removing a favourite use POST and DELETE on the same user path with the
 * location id.
 */
package com.nordanex.thor.data.location

import com.nordanex.thor.model.AddResourceResponse
import com.nordanex.thor.model.Image
import com.nordanex.thor.model.Location
import com.nordanex.thor.model.PaginatedContent
import com.nordanex.thor.model.Poi
import com.nordanex.thor.model.schemes.LocationsDetailsScheme
import com.nordanex.thor.model.schemes.payment.TariffScheme
import io.reactivex.Single
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The locations endpoints: search around a point, details, tariffs, photos, points of interest and favourites. */
interface LocationService {
    /**
     * Booleans go as true or false and the radius as a Float, e.g. radiusKm=5.0&showRoaming=false.
     */
    @GET("api/locations")
    fun locations(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double,
        @Query("radiusKm") radiusKm: Float,
        @Query("chargePointTypes") chargePointTypes: String,
        @Query("connectorTypes") connectorTypes: String,
        @Query("minPower") minPower: Double,
        @Query("showRoaming") showRoaming: Boolean,
        @Query("excludeUnavailable") excludeUnavailable: Boolean,
        @Query("excludePayable") excludePayable: Boolean
    ): Single<List<Location>>

    @GET("api/locations/{id}")
    fun location(@Path("id") id: Long, @Query("culture") culture: String): Single<LocationsDetailsScheme>

    /**
     * locationId is a String here, while the other location endpoints take a Long id.
     */
    @GET("api/locations/{locationId}/tariffs")
    fun connectorTariffs(
        @Path("locationId") locationId: String,
        @Query("connectorId") connectorId: Long,
        @Query("chargePointId") chargePointId: Long,
        @Query("culture") culture: String
    ): Single<TariffScheme>

    @GET("api/locations/{id}/photos")
    fun photos(@Path("id") id: Long): Single<List<Image>>

    /**
     * The requester's pageNumber arrives here and is sent as the query parameter named page.
     */
    @GET("api/locations/{id}/pois")
    fun pois(@Path("id") id: Long, @Query("pageSize") pageSize: Int, @Query("page") page: Int): Single<PaginatedContent<Poi>>

    @GET("api/users/me/favourites")
    fun favourites(): Single<List<Location>>

    @POST("api/users/me/favourites/{id}")
    fun setFavourite(@Path("id") id: Long): Single<AddResourceResponse>

    @DELETE("api/users/me/favourites/{id}")
    fun removeFavourite(@Path("id") id: Long): Single<AddResourceResponse>
}
