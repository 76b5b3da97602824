/*
 * Request body for a nonce-based payment; Moshi's generated adapter writes each property under the
 * capitalized key in its @Json annotation.
 */
package com.nordanex.thor.model.bodies.payment

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PurchaseWithNonceBody (
    @Json(name = "Amount") val amount: String? = null,
    @Json(name = "Currency") val currencyIsoCode: String? = null,
    @Json(name = "PayInNonce") val nonce: String?,
    @Json(name = "Description") val description: String,
    @Json(name = "PaymentProviderType") val providerId: Long,
    @Json(name = "PayInMethodId") val payInMethodId: Long? = null,
    @Json(name = "Type") val noncePayType: Int? = NoncePayType.CHARGING.value,
    @Json(name = "InvoiceId") val invoiceId: Int? = null,
    @Json(name = "DeviceData") val customerDeviceData: String? = null,
    @Json(name = "IsMobileSdk") val isMobileSdk: Boolean = true,
    @Json(name = "PurchaseId") val purchaseId: Int? = null,
    @Json(name = "ProviderPurchaseId") val providerPurchaseId: String? = null
)
