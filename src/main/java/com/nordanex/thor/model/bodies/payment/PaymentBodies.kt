/*
 * Request bodies for the server's card payment calls, covering adding a card, preauthorizing with
 * a nonce, and confirming or updating a preauthorization.
 */
package com.nordanex.thor.model.bodies.payment

/** Asks for the provider's page where a new card is entered. */
data class AddCardRedirectUrlBody(val paymentProviderId: Int, val realm: Int)

/**
 * preauthId is the server's own id; providerPreauthId is the payment provider's id.
 */
data class ConfirmPreauthorizationBody(val preauthId: Long, val providerPreauthId: String)

data class PreauthorizeWithNonceBody(
    val connectorId: Long,
    val chargePointId: Long,
    val nonce: String,
    val description: String,
    val providerId: Long,
    val payInMethodId: Int?,
    val purchaseTypeId: Int?,
    val currencyIso: String,
    val isTokenized: Boolean,
    val providerCardId: String?,
    val maskedCardNumber: String?,
    val preauthorizationId: Long?,
    val customerDeviceData: String?
)

/**
 * Unlike PreauthorizeWithNonceBody, here connector and charge point may be null, card id and mask
 * are required, and an amount is sent. It has no preauthorization id or device data.
 */
data class PreauthorizeWithNonceBodyPayuRussia(
    val connectorId: Long?,
    val chargePointId: Long?,
    val nonce: String,
    val description: String,
    val providerId: Long,
    val payInMethodId: Int?,
    val purchaseTypeId: Int?,
    val currencyIso: String,
    val isTokenized: Boolean,
    val providerCardId: String,
    val maskedCardNumber: String,
    val amount: Double?
)

/**
 * Here preauthId is a String and providerId an Int, unlike the Long ids in the other bodies.
 */
data class UpdatePreauthorizationBody(
    val isAuth: Boolean,
    val providerId: Int,
    val preauthId: String,
    val preauthProviderId: String,
    val resultMessage: String
)

/** Confirms that the provider verified a newly added card. */
data class VerifyCardBody(val transactionId: String)
