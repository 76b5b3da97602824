package com.nordanex.thor.model.bodies.payment.bepaid

/** Asks for the provider's payment page for a charge or an invoice. */
data class RedirectUrlBody(
    val amount: Double? = null,
    val evseId: String? = null,
    val connectorId: Long? = null,
    val chargePointId: Long? = null,
    val paymentProviderId: Int,
    val purchaseTypeId: Int,
    val invoiceId: Long? = null
)
