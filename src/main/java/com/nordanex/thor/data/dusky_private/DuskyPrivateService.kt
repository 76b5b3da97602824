/*
 * Retrofit declarations of the signed-in user's endpoints. Paths are relative to the client's base
 * URL, and {name} segments are filled from the parameter annotated with that name. Each call
 * returns a Single that emits the decoded body once or fails. Map bodies are built by
 * DuskyPrivateRepository.
 */
package com.nordanex.thor.data.dusky_private

import com.nordanex.thor.model.ResultCodeResponse
import com.nordanex.thor.model.charging.Charger
import com.nordanex.thor.model.charging.StartChargingResponse
import com.nordanex.thor.model.charging.StopChargingResponse
import com.nordanex.thor.model.misc.OnlineData
import com.nordanex.thor.model.rfid.RfidCard
import com.nordanex.thor.model.rfid.RfidThirdPartyLink
import com.nordanex.thor.model.session.PastSession
import com.nordanex.thor.model.schemes.registration.ProfileFormScheme
import com.nordanex.thor.model.support.SupportCategory
import com.nordanex.thor.model.support.Ticket
import com.nordanex.thor.model.user.Authorize
import com.nordanex.thor.model.user.LegalDocument
import com.nordanex.thor.model.user.UserSettings
import com.nordanex.thor.model.vehicle.Vehicle
import com.nordanex.thor.model.vehicle.VehicleCatalogue
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The private API: the signed-in user's data. */
interface DuskyPrivateService {
    /**
     * The code goes into the path, which Retrofit URL-encodes by default.
     */
    @GET("api/chargers/{code}")
    fun charger(@Path("code") code: String): Single<Charger>

    @POST("api/charging/start")
    fun startCharging(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<StartChargingResponse>

    /**
     * Shared by the plain and roaming stop calls; the keys in the body tell them apart.
     */
    @POST("api/charging/stop")
    fun stopCharging(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<StopChargingResponse>

    /**
     * Takes only the connector id, in the path; no body.
     */
    @POST("api/charging/forceStop/{connectorId}")
    fun stopChargingByForce(@Path("connectorId") connectorId: Long): Single<StopChargingResponse>

    @GET("api/users/me/authorize")
    fun authorize(): Single<Authorize>

    @GET("api/users/me/onlineData")
    fun onlineData(): Single<OnlineData>

    @GET("api/support/categories")
    fun supportCategories(): Single<List<SupportCategory>>

    @GET("api/support/tickets")
    fun tickets(): Single<List<Ticket>>

    @GET("api/support/tickets/{id}")
    fun ticket(@Path("id") id: Long): Single<Ticket>

    /**
     * Values may be null, such as a missing categoryCode.
     */
    @POST("api/support/tickets")
    fun addTicket(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<Ticket>

    /**
     * No wildcard annotation here: String is final, so Kotlin emits Map<String, String> as it is.
     */
    @POST("api/support/tickets/{id}/messages")
    fun addTicketMessage(@Path("id") id: Long, @Body body: Map<String, String>): Single<Ticket>

    @GET("api/users/me/profileForm")
    fun profileForm(): Single<ProfileFormScheme>

    @GET("api/users/me/vehicles")
    fun vehicles(): Single<List<Vehicle>>

    @GET("api/vehicles/catalogue")
    fun vehicleCatalogue(): Single<VehicleCatalogue>

    /**
     * The whole Vehicle is serialised as the body, and the server's copy comes back.
     */
    @POST("api/users/me/vehicles")
    fun saveVehicle(@Body vehicle: Vehicle): Single<Vehicle>

    /**
     * Answers with a result code, not the removed vehicle.
     */
    @DELETE("api/users/me/vehicles/{id}")
    fun removeVehicle(@Path("id") id: Long): Single<ResultCodeResponse>

    @GET("api/users/me/rfid")
    fun rfidCards(): Single<List<RfidCard>>

    @POST("api/users/me/rfid/order")
    fun orderRfidCard(): Single<RfidCard>

    @POST("api/users/me/rfid/activate")
    fun activateRfidCard(): Single<RfidCard>

    /**
     * The card to block is named by id in the path; the card comes back.
     */
    @POST("api/users/me/rfid/{id}/block")
    fun blockRfidCard(@Path("id") id: Long): Single<RfidCard>

    @GET("api/users/me/rfid/thirdParty")
    fun rfidThirdPartyLink(): Single<RfidThirdPartyLink>

    @GET("api/users/me/sessions")
    fun pastSessions(): Single<List<PastSession>>

    @GET("api/users/me/sessions/{id}")
    fun pastSession(@Path("id") id: Long): Single<PastSession>

    @GET("api/users/me/settings")
    fun userSettings(): Single<UserSettings>

    @POST("api/users/me/settings")
    fun updateUserSettings(@Body settings: UserSettings): Single<UserSettings>

    /**
     * kind is a path segment, so each kind of document has its own address.
     */
    @GET("api/users/me/legal/{kind}")
    fun legalDocument(@Path("kind") kind: String): Single<LegalDocument>

    /**
     * The response is a LegalDocument.
     */
    @POST("api/users/me/legal/terms/decline")
    fun declineTerms(): Single<LegalDocument>

    /**
     * Both notification calls answer with a plain Boolean.
     */
    @POST("api/users/me/notifications/subscribe")
    fun subscribeToNotifications(@Body body: Map<String, String>): Single<Boolean>

    @POST("api/users/me/notifications/unsubscribe")
    fun unsubscribeFromNotifications(@Body body: Map<String, String>): Single<Boolean>
}
