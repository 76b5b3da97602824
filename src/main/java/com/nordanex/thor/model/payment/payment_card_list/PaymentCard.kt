package com.nordanex.thor.model.payment.payment_card_list

import java.io.Serializable

/** A payment card the user added: its issuer, masked number and expiry, and whether it is the default one. */
data class PaymentCard(
    val id: Long,
    val issuer: String? = null,
    val maskedNumber: String? = null,
    val expiry: String? = null,
    val isDefault: Boolean = false,
    val isVerified: Boolean = false
) : Serializable
