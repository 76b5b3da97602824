package com.nordanex.thor.model.rfid

import java.io.Serializable

/** An RFID charging card of the user's: ORDERED (sent, not activated yet), ACTIVE or BLOCKED. */
data class RfidCard(
    val id: Long,
    val number: String,
    val status: String,
    val name: String? = null,
    val issuedOn: String? = null,
    val expired: Boolean = false
) : Serializable

/** The page that tells how to use another provider's card. */
data class RfidThirdPartyLink(val url: String? = null)
