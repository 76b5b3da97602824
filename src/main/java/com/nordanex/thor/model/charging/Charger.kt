package com.nordanex.thor.model.charging

import com.nordanex.thor.model.ChargingTypeEnum

/** A charger's connector as its code finds it: where it is, what it gives, and at what tariff. */
data class Charger(
    val evse: String,
    val locationId: Long,
    val locationName: String? = null,
    val chargePointId: Long,
    val connectorId: Long,
    val chargingType: ChargingTypeEnum? = null,
    val maxPower: Float = 0f,
    val tariff: String? = null,
    val roamingPlatformId: Long? = null
)

/** The server's answer to a start: the session it began. */
data class StartChargingResponse(val sessionId: Long? = null)

/** The server's answer to a stop: whether to ask the user for a review now. */
data class StopChargingResponse(val rateAppNow: Boolean = false)
