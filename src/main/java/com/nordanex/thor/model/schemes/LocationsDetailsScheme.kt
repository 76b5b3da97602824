package com.nordanex.thor.model.schemes

/** A location as the server details it: its charge points, each with its EVSEs and their connectors. */
data class LocationsDetailsScheme(
    val id: Long,
    val name: String? = null,
    val friendlyCode: String = "",
    val chargePoints: List<ChargePointScheme> = emptyList(),
    val roamingActorId: Long? = null,
    val roamingPlatformId: Long? = null,
    val departureTimeVisible: Boolean = false
) {
    /**
     * A charge point sent without EVSEs gets an empty list, never null.
     */
    data class ChargePointScheme(val id: Long, val evses: List<EvseScheme> = emptyList())

    /**
     * EVSE ids are strings, unlike the Long charge point and connector ids.
     */
    data class EvseScheme(val id: String, val connectors: List<ConnectorScheme> = emptyList())

    /** A connector, with the tariffs the server lists for it. */
    data class ConnectorScheme(val id: Long, val type: String? = null, val maxPower: Float = 0f, val tariffs: List<String>? = null)
}
