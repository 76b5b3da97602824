package com.nordanex.thor.model.charging

/** A charging session that is running now. */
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
    val roamingPlatformId: Long? = null
)
