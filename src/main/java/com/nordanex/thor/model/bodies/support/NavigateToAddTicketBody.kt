package com.nordanex.thor.model.bodies.support

import com.nordanex.thor.model.enums.SupportCategoriesEnum
import java.io.Serializable

/** What a new ticket starts with: its message, a category chosen for the user and what it is about. */
data class NavigateToAddTicketBody(
    val message: String,
    val categoryCode: SupportCategoriesEnum? = null,
    val metadata: AddTicketMetadata = AddTicketMetadata()
) : Serializable

/**
 * Serializable, like the body holding it. All ids are null when the ticket concerns no location or
 * session.
 */
data class AddTicketMetadata(
    val locationId: Long? = null,
    val sessionId: Long? = null,
    val chargingSessionId: Long? = null
) : Serializable
