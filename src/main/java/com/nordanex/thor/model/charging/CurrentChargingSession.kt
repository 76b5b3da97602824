package com.nordanex.thor.model.charging

import com.nordanex.thor.model.ChargingTypeEnum
import org.threeten.bp.ZonedDateTime

/** A charging session that is running now: where, since when, and what it has charged. */
data class CurrentChargingSession(
    val sessionId: Long? = null,
    val locationId: Long = 0,
    val connectorId: Long = 0,
    val chargePointId: Long = 0,
    val evse: String? = null,
    val energyConsumed: Float? = null,
    val power: Float? = null,
    val maxPower: Float = 0f,
    val stateOfCharge: Int? = null,
    val communication: Boolean = true,
    val connectorStatusId: Int? = null,
    val roamingPlatformId: Long? = null,
    val connectedFrom: ZonedDateTime? = null,
    val chargingFrom: ZonedDateTime? = null,
    val departureTime: ZonedDateTime? = null,
    val chargingType: ChargingTypeEnum? = null
) {
    /** Whether the session runs on a partner's charger through a roaming platform; with no platform given, [default]. */
    fun isRoaming(default: Boolean) = roamingPlatformId?.let { true } ?: default
}
