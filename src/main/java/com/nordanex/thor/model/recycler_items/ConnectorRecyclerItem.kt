package com.nordanex.thor.model.recycler_items

import com.kokaba.poweradapter.item.RecyclerItem
import com.nordanex.thor.model.enums.ChargerType
import com.nordanex.thor.model.schemes.LocationsDetailsScheme

/** A location's connector in a list, with the charge point and EVSE it belongs to. */
data class ConnectorRecyclerItem(
    val connector: LocationsDetailsScheme.ConnectorScheme,
    val chargerType: ChargerType,
    val chargePointId: Long,
    val evseId: String,
    val locationFriendlyCode: String,
    val roamingActorId: Long?,
    val roamingPlatformId: Long?
) : RecyclerItem {
    override fun renderKey() = "Connector"

    /**
     * Identity is the connector's id alone; the charge point, EVSE and location are not part of
     * it.
     */
    override fun getId() = connector.id
}
