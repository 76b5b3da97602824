package com.nordanex.thor.data.location

import com.nordanex.thor.model.LocationDetails
import com.nordanex.thor.model.Result
import com.nordanex.thor.model.enums.ChargerType
import com.nordanex.thor.model.recycler_items.ConnectorRecyclerItem
import com.nordanex.thor.model.schemes.LocationsDetailsScheme

/** The location the server answered; a failed answer fails with its error. */
fun mapToLocationDetails(result: Result<LocationsDetailsScheme>): LocationDetails {
    // A Result without data must carry an error, and its throwable is thrown to the caller.
    val scheme = result.data ?: throw result.error!!.throwable
    // Only departureTimeVisible set to true gives VISIBLE. Otherwise HIDDEN.
    return LocationDetails(
        scheme.id, scheme.name, scheme.friendlyCode, scheme.chargePoints, scheme.roamingActorId, scheme.roamingPlatformId,
        if (scheme.departureTimeVisible) LocationDetails.DepartureTimeBehaviourType.VISIBLE else LocationDetails.DepartureTimeBehaviourType.HIDDEN
    )
}

/** The connector as the app uses it: the server's scheme serves as its model. */
fun LocationsDetailsScheme.ConnectorScheme.toModel() = this

/**
 * The item holds the connector itself plus the ids of its charge point and evse. The other values
 * pass through unchanged.
 */
fun LocationsDetailsScheme.ConnectorScheme.toConnectorRecyclerItem(
    chargerType: ChargerType,
    chargePoint: LocationsDetailsScheme.ChargePointScheme,
    evse: LocationsDetailsScheme.EvseScheme,
    locationFriendlyCode: String,
    roamingActorId: Long?,
    roamingPlatformId: Long?
) = ConnectorRecyclerItem(this, chargerType, chargePoint.id, evse.id, locationFriendlyCode, roamingActorId, roamingPlatformId)
