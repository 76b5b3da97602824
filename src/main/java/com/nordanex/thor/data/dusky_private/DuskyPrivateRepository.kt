/*
 * Repository over the private service, shared as one instance. Request bodies are built here as
 * maps. Calls wrapped in toResult never fail: server errors become Result values through the
 * parser in BaseRepository. The others return the service's Single unchanged, so their failures
 * arrive through onError.
 */
package com.nordanex.thor.data.dusky_private

import com.nordanex.thor.base.BaseRepository
import com.nordanex.thor.model.bodies.support.AddTicketMetadata
import com.nordanex.thor.model.charging.Charger
import com.nordanex.thor.model.user.UserSettings
import com.nordanex.thor.model.vehicle.Vehicle
import com.nordanex.thor.networking.HttpResultParser
import com.squareup.moshi.Moshi
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One instance per component that provides it.
 */
@Singleton
class DuskyPrivateRepository @Inject constructor(
    private val service: DuskyPrivateService,
    moshi: Moshi,
    httpResultParser: HttpResultParser
) : BaseRepository(moshi, httpResultParser) {

    fun getAuthorize() = service.authorize()

    /**
     * Gives Single<Result<Charger>>; an HTTP failure arrives as an error Result, not onError.
     */
    fun getCharger(code: String) = service.charger(code).toResult()

    /**
     * Only evse, connectorId and chargePointId of the charger go into the request.
     */
    fun startCharging(charger: Charger) = service.startCharging(
        mapOf("evse" to charger.evse, "connectorId" to charger.connectorId, "chargePointId" to charger.chargePointId)
    ).toResult()

    /**
     * Same endpoint as stopChargingRoaming; only the body keys differ, with chargePointId here and
     * roamingPlatformId there.
     */
    fun stopCharging(evse: String, connectorId: Long, chargePointId: Long) =
        service.stopCharging(mapOf("evse" to evse, "connectorId" to connectorId, "chargePointId" to chargePointId)).toResult()

    /** A roaming session stops through its roaming platform. */
    fun stopChargingRoaming(evse: String, roamingPlatformId: Long) =
        service.stopCharging(mapOf("evse" to evse, "roamingPlatformId" to roamingPlatformId)).toResult()

    /**
     * The connector id travels in the path, with no body.
     */
    fun stopChargingByForce(connectorId: Long) = service.stopChargingByForce(connectorId).toResult()

    fun getOnlineData() = service.onlineData()

    fun getSupportCategories() = service.supportCategories()

    fun getTickets() = service.tickets()

    fun getTicket(id: Long) = service.ticket(id)

    /**
     * categoryCode may be null; metadata is sent as a nested object.
     */
    fun addTicket(categoryCode: String?, message: String, metadata: AddTicketMetadata) =
        service.addTicket(mapOf("categoryCode" to categoryCode, "message" to message, "metadata" to metadata)).toResult()

    fun addTicketMessage(id: Long, message: String) = service.addTicketMessage(id, mapOf("message" to message)).toResult()

    fun getProfileForm() = service.profileForm()

    fun getVehicles() = service.vehicles()

    fun getVehicleCatalogue() = service.vehicleCatalogue()

    fun saveVehicle(vehicle: Vehicle) = service.saveVehicle(vehicle).toResult()

    fun removeVehicle(id: Long) = service.removeVehicle(id).toResult()

    fun getRfidCards() = service.rfidCards()

    fun orderRfidCard() = service.orderRfidCard().toResult()

    fun activateRfidCard() = service.activateRfidCard().toResult()

    /**
     * Unlike order and activate, this is not wrapped, so callers handle failures in onError.
     */
    fun blockRfidCard(id: Long) = service.blockRfidCard(id)

    fun getRfidThirdPartyLink() = service.rfidThirdPartyLink()

    fun getPastSessions() = service.pastSessions()

    fun getPastSession(id: Long) = service.pastSession(id)

    fun getUserSettings() = service.userSettings()

    fun updateUserSettings(settings: UserSettings) = service.updateUserSettings(settings)

    fun getLegalDocument(kind: String) = service.legalDocument(kind)

    fun declineTerms() = service.declineTerms()

    /**
     * Both notification calls send the token under the key "token".
     */
    fun subscribeToNotifications(fcmToken: String) = service.subscribeToNotifications(mapOf("token" to fcmToken))

    fun unsubscribeFromNotifications(fcmToken: String) = service.unsubscribeFromNotifications(mapOf("token" to fcmToken))
}
